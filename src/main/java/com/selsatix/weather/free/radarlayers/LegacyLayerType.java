/*
 * Layer keys whose enum names LegacyRadar stores in RadarType entries and matches against.
 */
package com.selsatix.weather.free.radarlayers;

enum LegacyLayerType {
    TEMPERATURE,
    APPARENT_TEMPERATURE,
    RADAR,
    PRECIPITATION_RATE,
    WIND_SPEED,
    WIND_GUST,
    DEW_POINT,
    UV_INDEX,
    SEA_LEVEL_PRESSURE,
    OZONE,
    EMOJI
}
