/*
 * Adds a required onDailyUpdated callback to DailyForecastListener's default methods.
 */
package com.selsatix.weather.free.weather.observer.temperature;

import com.selsatix.weather.free.weather.forecast.daily.DailyForecastListener;

public interface TemperatureObserver extends DailyForecastListener {
    void onDailyUpdated();
}
