/*
 * Switch listener that, when remember is set, saves the time-format switch state under
 * KEY_TIME_FORMAT. It then calls TimeFormatUpdater.update(), refreshes widgets, and reschedules
 * the ongoing notification if that is on.
 */
package com.selsatix.weather.free.fragments;

import android.widget.CompoundButton;

import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.weather.WeatherConstants.TimeFormatUpdater;

class TimeFormatCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsDrawerFragment fragment;
    final boolean remember;

    TimeFormatCheckListener(SettingsDrawerFragment settingsDrawerFragment, boolean remember) {
        this.fragment = settingsDrawerFragment;
        this.remember = remember;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // With remember false the change has no effect beyond the switch itself.
        if (this.remember) {
            if (isChecked) {
                PreferenceHelper.saveStringSPR("KEY_TIME_FORMAT", "true", this.fragment.getActivity());
            } else {
                PreferenceHelper.saveStringSPR("KEY_TIME_FORMAT", "false", this.fragment.getActivity());
            }
            TimeFormatUpdater.update();
            // Widgets are refreshed after the save, so they read the new time format.
            this.fragment.refreshWidgets();
            // Unlike the temperature listener, this reschedules without cancelling first.
            if (this.fragment.ongoingNotificationToggle.isChecked()) {
                this.fragment.scheduleNotifications();
            }
        }
    }
}
