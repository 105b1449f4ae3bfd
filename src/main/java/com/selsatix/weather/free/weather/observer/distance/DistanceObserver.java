/*
 * Adds a required onHourlyUpdated callback to HourlyForecastListener's default methods.
 */
package com.selsatix.weather.free.weather.observer.distance;

import com.selsatix.weather.free.weather.forecast.hourly.HourlyForecastListener;

public interface DistanceObserver extends HourlyForecastListener {
    void onHourlyUpdated();
}
