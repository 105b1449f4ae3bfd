/*
 * Daily-notification toggle handler. If app notifications are enabled, it schedules or cancels the
 * daily alarms and saves KEY_NOTIFICATION as "true" or "false"; otherwise it shows a toast asking
 * to enable notifications.
 */
package com.selsatix.weather.free.fragments;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.selsatix.weather.free.R;
import com.selsatix.weather.free.database.PreferenceHelper;

class NotificationCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsDrawerFragment fragment;

    NotificationCheckListener(SettingsDrawerFragment settingsDrawerFragment) {
        this.fragment = settingsDrawerFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (this.fragment.notificationChecker.isNotificationEnabled()) {
            if (isChecked) {
                // Alarms are set up before the flag is saved, and return skips the cancel branch
                // below.
                this.fragment.scheduleDailyAlarms();
                PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", "true", this.fragment.getActivity());
                return;
            }
            this.fragment.cancelAlarms();
            PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", "false", this.fragment.getActivity());
            return;
        }
        // Nothing is scheduled or saved here, but the toggle keeps its new checked state, so the
        // UI can differ from KEY_NOTIFICATION until the toggles are re-read.
        Toast.makeText(this.fragment.getActivity(), R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
    }
}
