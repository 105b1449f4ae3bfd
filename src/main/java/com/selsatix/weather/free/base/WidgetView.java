/*
 * Marker interface extending ActivityView; BaseView implements it for widget-style views.
 */
package com.selsatix.weather.free.base;

public interface WidgetView extends ActivityView {
}
