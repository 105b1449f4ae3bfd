/*
 * Gson type token that records Address as its generic type for deserializing a stored address.
 */
package com.selsatix.weather.free;

import com.google.gson.reflect.TypeToken;
import com.selsatix.weather.free.models.Location.Address;

class CachedAddressToken extends TypeToken<Address> {
    final MainActivity activity;

    CachedAddressToken(MainActivity activity) {
        this.activity = activity;
    }
}
