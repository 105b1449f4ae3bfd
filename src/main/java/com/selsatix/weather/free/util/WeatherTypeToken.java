/*
 * Captures the WeatherEntity type for Gson, used by AppUtils.parseWeather.
 */
package com.selsatix.weather.free.util;

import com.google.gson.reflect.TypeToken;
import com.selsatix.weather.free.models.weather.WeatherEntity;

final class WeatherTypeToken extends TypeToken<WeatherEntity> {
}
