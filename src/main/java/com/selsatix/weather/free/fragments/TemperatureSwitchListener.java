/*
 * When built with remember set, saves the temperature-unit switch as the string "true" or "false"
 * under KEY_TEMPERATURE. It then refreshes notifications and calls the shared TemperatureUpdater.
 */
package com.selsatix.weather.free.fragments;

import android.widget.CompoundButton;

import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.weather.WeatherConstants;

class TemperatureSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final NavigationDrawerFragment fragment;
    final boolean remember;

    TemperatureSwitchListener(NavigationDrawerFragment navigationdrawerfragment, boolean remember) {
        this.remember = remember;
        fragment = navigationdrawerfragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked) {
        // A listener built with remember false ignores every change and saves nothing.
        if (remember) {
            if (isChecked) {
                PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", String.valueOf(isChecked), fragment.getActivity());
            } else {
                PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", String.valueOf(isChecked), fragment.getActivity());
            }
            // Notifications are cancelled and rescheduled only while the notification toggle is
            // on, and only after the new unit is saved, so the reschedule runs with it already
            // stored.
            if (fragment.notificationToggle.isChecked()) {
                fragment.cancelNotification();
                fragment.scheduleNotification();
            }
            WeatherConstants.TemperatureUpdater.update();
        }
    }
}
