package com.selsatix.weather.free.weather.forecast.daily;

/**
 * Registered with WeatherConstants.TemperatureUpdater, which calls onTemperatureChanged when the
 * temperature unit changes.
 */
public interface DailyForecastListener {
    default void onTemperatureChanged() {
    }

    /**
     * Empty by default, like onTemperatureChanged; override only what is used.
     */
    default void onDailyForecastLoaded() {
    }
}
