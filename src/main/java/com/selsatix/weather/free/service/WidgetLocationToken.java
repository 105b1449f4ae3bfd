/*
 * Gson type token that captures LocationNetwork; WidgetService.parseLocation uses its getType() to
 * turn a JSON object into that model.
 */
package com.selsatix.weather.free.service;

import com.google.gson.reflect.TypeToken;
import com.selsatix.weather.free.models.LocationNetwork;

class WidgetLocationToken extends TypeToken<LocationNetwork> {
    final WidgetService widgetService;

    WidgetLocationToken(WidgetService widgetService) {
        this.widgetService = widgetService;
    }
}
