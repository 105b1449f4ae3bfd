/*
 * Gson type token that captures Address so getType() returns it for deserialization, holding a
 * reference to a NotificationService.
 */
package com.selsatix.weather.free.service;

import com.google.gson.reflect.TypeToken;
import com.selsatix.weather.free.models.Location.Address;

class NotificationAddressToken extends TypeToken<Address> {
    final NotificationService notificationService;

    NotificationAddressToken(NotificationService notificationService) {
        this.notificationService = notificationService;
    }
}
