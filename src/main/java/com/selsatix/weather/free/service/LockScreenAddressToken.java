/*
 * Gson type token that captures Address, with a reference back to the LockScreen that creates it.
 */
package com.selsatix.weather.free.service;

import com.google.gson.reflect.TypeToken;
import com.selsatix.weather.free.models.Location.Address;

class LockScreenAddressToken extends TypeToken<Address> {
    final LockScreen screen;

    LockScreenAddressToken(LockScreen screen) {
        this.screen = screen;
    }
}
