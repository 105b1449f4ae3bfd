package com.selsatix.weather.free.weather.forecast.alert;

/**
 * Registered with WeatherConstants.TimeFormatUpdater, which calls onTimeFormatChanged when the
 * 12/24 h setting changes.
 */
public interface AlertListener {
    default void onTimeFormatChanged() {
    }

    /**
     * Empty by default, so implementers override only the callbacks they need.
     */
    default void onAlertUpdated() {
    }
}
