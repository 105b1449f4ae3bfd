/*
 * Gson type token that captures CurrentLocation so its getType() can drive deserialization, tied
 * to a LocationService instance.
 */
package com.selsatix.weather.free.service;

import com.google.gson.reflect.TypeToken;
import com.selsatix.weather.free.models.CurrentLocation.CurrentLocation;

class LocationCurrentLocationToken extends TypeToken<CurrentLocation> {
    final LocationService locationService;

    LocationCurrentLocationToken(LocationService locationService) {
        this.locationService = locationService;
    }
}
