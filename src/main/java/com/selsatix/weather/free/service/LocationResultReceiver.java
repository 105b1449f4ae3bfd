/*
 * Handles the outcome of an address lookup for LocationService's last known position, delivered
 * through the given Handler. A successful, non-empty result becomes the saved address with that
 * position's coordinates, is announced by broadcast and is reported back through onAddressSaved.
 * An empty or failed result starts a new lookup for the same coordinates.
 */
package com.selsatix.weather.free.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.utility.DebugLog;
import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.models.Location.Address;
import com.selsatix.weather.free.models.Location.Geometry;
import com.selsatix.weather.free.models.Location.Location;

class LocationResultReceiver extends ResultReceiver {
    final LocationService locationService;

    public LocationResultReceiver(LocationService locationService, Handler handler) {
        super(handler);
        this.locationService = locationService;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Cleared first so a new lookup can be requested, even when this result is then dropped.
        locationService.addressRequested = false;
        String addressOutput = resultData.getString("com.selsatix.weather.free.RESULT_DATA_KEY");
        // Without a last position there are no coordinates to attach or retry with, so the result
        // is ignored.
        if (locationService.lastLocation == null) return;
        if (resultCode == 0) {
            if (addressOutput != null && !addressOutput.isEmpty()) {
                Address address = new Address();
                address.setFormatted_address(addressOutput);
                address.setGeometry(new Geometry(new Location(
                        locationService.lastLocation.getLatitude(),
                        locationService.lastLocation.getLongitude())));
                PreferenceHelper.saveObjectSPR(address, "KEY_OBJECT_ADDRESS", locationService.context);
                // Listeners for this action learn that the saved address has changed.
                Intent locationChanged = new Intent("com.dailyforecast.weather.location.service");
                locationService.sendBroadcast(locationChanged);
                locationService.onAddressSaved();
            } else {
                locationService.requestAddress(locationService.lastLocation.getLatitude(),
                        locationService.lastLocation.getLongitude());
            }
        } else {
            DebugLog.loge("ERROR: " + addressOutput);
            locationService.requestAddress(locationService.lastLocation.getLatitude(),
                    locationService.lastLocation.getLongitude());
        }
    }
}
