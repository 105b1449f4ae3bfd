/*
 * Gson type token that captures WeatherEntity so getType() can drive deserialization, tied to a
 * LockScreen.
 */
package com.selsatix.weather.free.service;

import com.google.gson.reflect.TypeToken;
import com.selsatix.weather.free.models.weather.WeatherEntity;

class LockScreenWeatherToken extends TypeToken<WeatherEntity> {
    final LockScreen screen;

    LockScreenWeatherToken(LockScreen screen) {
        this.screen = screen;
    }
}
