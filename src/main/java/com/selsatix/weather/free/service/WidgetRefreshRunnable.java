/*
 * Runnable that asks AppUtils to update widgets with the WidgetService's context; WidgetService
 * posts it one second after weather data is ready.
 */
package com.selsatix.weather.free.service;

import com.selsatix.weather.free.util.AppUtils;

class WidgetRefreshRunnable implements Runnable {
    final WidgetService widgetService;

    WidgetRefreshRunnable(WidgetService widgetService) {
        this.widgetService = widgetService;
    }

    @Override
    public void run() {
        AppUtils.updateWidgets(widgetService.context);
    }
}
