/*
 * Gson type token that captures Address so getType() returns that generic type, holding a
 * reference to an AlarmService.
 */
package com.selsatix.weather.free.service;

import com.google.gson.reflect.TypeToken;
import com.selsatix.weather.free.models.Location.Address;

class AlarmAddressToken extends TypeToken<Address> {
    final AlarmService alarmService;

    AlarmAddressToken(AlarmService alarmService) {
        this.alarmService = alarmService;
    }
}
