/*
 * Layer keys whose names WindyRadar stores in RadarType entries and maps to overlays.
 */
package com.selsatix.weather.free.radarlayers;

public enum WindyLayer {
    WIND,
    RAIN_SNOW,
    TEMPERATURE,
    CLOUDS,
    HUMIDITY,
    PRESSURE,
    WAVES,
    CURRENTS
}
