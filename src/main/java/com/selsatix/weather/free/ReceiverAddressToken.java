package com.selsatix.weather.free;

import com.google.gson.reflect.TypeToken;
import com.selsatix.weather.free.models.Location.Address;

/**
 * Subclassed so Gson can read the generic Address type at runtime.
 */
class ReceiverAddressToken extends TypeToken<Address> {
    final NetworkStateReceiver receiver;

    ReceiverAddressToken(NetworkStateReceiver receiver) {
        this.receiver = receiver;
    }
}
