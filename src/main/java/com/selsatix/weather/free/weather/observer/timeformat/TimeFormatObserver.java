/*
 * Adds a required updateTime callback to AlertListener's default methods.
 */
package com.selsatix.weather.free.weather.observer.timeformat;

import com.selsatix.weather.free.weather.forecast.alert.AlertListener;

public interface TimeFormatObserver extends AlertListener {
    void updateTime();
}
