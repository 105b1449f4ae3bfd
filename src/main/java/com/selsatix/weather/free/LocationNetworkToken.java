/*
 * Subclassing TypeToken captures LocationNetwork as the generic argument, so getType returns that
 * type for Gson.
 */
package com.selsatix.weather.free;

import com.google.gson.reflect.TypeToken;
import com.selsatix.weather.free.models.LocationNetwork;

class LocationNetworkToken extends TypeToken<LocationNetwork> {
    final MainActivity activity;

    LocationNetworkToken(MainActivity activity) {
        this.activity = activity;
    }
}
