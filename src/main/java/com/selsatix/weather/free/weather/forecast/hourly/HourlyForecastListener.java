package com.selsatix.weather.free.weather.forecast.hourly;

/**
 * Registered with WeatherConstants.DistanceUpdater, which calls onDistanceChanged when the
 * distance unit changes.
 */
public interface HourlyForecastListener {
    default void onDistanceChanged() {
    }

    /**
     * Empty by default, like onDistanceChanged; override only what is used.
     */
    default void onHourlyForecastLoaded() {
    }
}
