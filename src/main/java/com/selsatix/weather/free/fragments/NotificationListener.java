/*
 * Handles the daily notification toggle of a NavigationDrawerFragment. When AppOpsHelper reports
 * notifications as allowed, checking schedules the alarms and unchecking cancels them, and each is
 * followed by saving KEY_NOTIFICATION.
 */
package com.selsatix.weather.free.fragments;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.selsatix.weather.free.R;
import com.selsatix.weather.free.database.PreferenceHelper;

class NotificationListener implements CompoundButton.OnCheckedChangeListener {
    final NavigationDrawerFragment fragment;

    NotificationListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (fragment.notificationChecker.isNotificationEnabled()) {
            if (isChecked) {
                fragment.scheduleAlarms();
                // The value is stored as the string "true", and SettingsDrawerFragment reads this
                // key back with Boolean.parseBoolean.
                PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", "true", fragment.getActivity());
                return;
            }
            fragment.cancelAlarms();
            PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", "false", fragment.getActivity());
            return;
        }
        // When notifications are blocked, nothing is scheduled, cancelled or saved, and the toggle
        // keeps its new state.
        Toast.makeText(fragment.getActivity(), R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
    }
}
