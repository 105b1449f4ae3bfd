/*
 * On any broadcast it checks GPS through the LocationService: if GPS is enabled it starts location
 * tracking, otherwise it retries the address request instead.
 */
package com.selsatix.weather.free.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LocationStateReceiver extends BroadcastReceiver {
    final LocationService locationService;

    LocationStateReceiver(LocationService locationService) {
        this.locationService = locationService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (locationService.isGpsEnabled()) {
            locationService.startLocationTracking();
        } else {
            locationService.retryAddressRequest();
        }
    }
}
