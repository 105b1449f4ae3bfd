/*
 * Handles the current-location switch on MyLocationActivity. It saves the new state under
 * KEY_CURRENT_LOCATION and mirrors it in currentLocationChecked. It marks the address list as
 * changed. Then it calls AppUtils.updateWidgets and startNotificationIfEnabled on every change, on
 * or off.
 */
package com.selsatix.weather.free.activities;

import android.widget.CompoundButton;

import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.util.AppUtils;

/**
 * Toggle current location
 */
class CurrentLocationToggleListener implements CompoundButton.OnCheckedChangeListener {
    final MyLocationActivity activity;

    CurrentLocationToggleListener(MyLocationActivity a) {
        this.activity = a;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        activity.addressListChanged = true;
        if (isChecked) {
            PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", true, activity.getContext());
            activity.currentLocationChecked = true;
        } else {
            PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", false, activity.getContext());
            activity.currentLocationChecked = false;
        }
        AppUtils.updateWidgets(activity.getContext());
        activity.startNotificationIfEnabled();
    }
}
