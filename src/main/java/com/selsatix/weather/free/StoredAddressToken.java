package com.selsatix.weather.free;

import com.google.gson.reflect.TypeToken;
import com.selsatix.weather.free.models.Location.Address;

/**
 * Subclassed so Gson can read the generic Address type at runtime.
 */
class StoredAddressToken extends TypeToken<Address> {
    final MainActivity activity;

    StoredAddressToken(MainActivity activity) {
        this.activity = activity;
    }
}
