/*
 * Switch listener that, when remember is set, saves the temperature switch state as "true" or
 * "false" under KEY_TEMPERATURE. It rebuilds the ongoing notification if that is on, then calls
 * TemperatureUpdater.update().
 */
package com.selsatix.weather.free.fragments;

import android.widget.CompoundButton;

import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.weather.WeatherConstants.TemperatureUpdater;

class TemperatureCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsDrawerFragment fragment;
    final boolean remember;

    TemperatureCheckListener(SettingsDrawerFragment settingsDrawerFragment, boolean remember) {
        this.fragment = settingsDrawerFragment;
        this.remember = remember;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // With remember false the change is not saved, the notification is not rebuilt, and the
        // updater is not called.
        if (this.remember) {
            if (isChecked) {
                PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "true", this.fragment.getActivity());
            } else {
                PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "false", this.fragment.getActivity());
            }
            // Only when the ongoing notification is on is it cancelled and rescheduled, after the
            // new unit has been committed.
            if (this.fragment.ongoingNotificationToggle.isChecked()) {
                this.fragment.cancelNotifications();
                this.fragment.scheduleNotifications();
            }
            TemperatureUpdater.update();
        }
    }
}
