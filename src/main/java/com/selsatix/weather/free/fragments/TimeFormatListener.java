/*
 * Saves the time format choice and applies it by updating WeatherConstants.TimeFormatUpdater and
 * refreshing widgets. If the notification toggle is on, it also reschedules the notification.
 */
package com.selsatix.weather.free.fragments;

import android.widget.CompoundButton;

import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.weather.WeatherConstants;

/**
 * Applies the time format toggle. When remember is false, every change is ignored and nothing is
 * saved or refreshed.
 */
class TimeFormatListener implements CompoundButton.OnCheckedChangeListener {
    final NavigationDrawerFragment fragment;
    final boolean remember;

    TimeFormatListener(NavigationDrawerFragment fragment, boolean remember) {
        this.fragment = fragment;
        this.remember = remember;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (remember) {
            // The value is kept as the string "true" or "false", and SettingsDrawerFragment reads
            // KEY_TIME_FORMAT back through Boolean.parseBoolean.
            if (isChecked) {
                PreferenceHelper.saveStringSPR("KEY_TIME_FORMAT", "true", fragment.getActivity());
            } else {
                PreferenceHelper.saveStringSPR("KEY_TIME_FORMAT", "false", fragment.getActivity());
            }
            WeatherConstants.TimeFormatUpdater.update();
            fragment.refreshWidget();

            // When notificationToggle is unchecked, nothing is scheduled, so changing the format
            // never starts a notification by itself.
            if (fragment.notificationToggle.isChecked()) {
                fragment.scheduleNotification();
            }
        }
    }
}
