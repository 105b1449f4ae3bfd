package com.selsatix.weather.free.network;

/**
 * What a screen answers a request with: the same callbacks as WeatherListener.
 */
public interface RequestListener extends WeatherListener {
}
