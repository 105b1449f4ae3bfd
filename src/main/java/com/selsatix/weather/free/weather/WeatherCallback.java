package com.selsatix.weather.free.weather;

/**
 * Told when a setting such as the lock screen is turned on or off.
 */
public interface WeatherCallback {
    /**
     * place is passed along with the new on or off state.
     */
    void setStatus(boolean isEnabled, String place);
}
