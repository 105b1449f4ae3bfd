/*
 * Handles the ongoing notification toggle of a NavigationDrawerFragment. With notifications
 * allowed, it schedules or cancels the notification and saves the choice under
 * KEY_NOTIFICATION_SECOND; otherwise it only shows a toast and saves nothing.
 */
package com.selsatix.weather.free.fragments;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.selsatix.weather.free.R;
import com.selsatix.weather.free.database.PreferenceHelper;

class SecondNotificationListener implements CompoundButton.OnCheckedChangeListener {
    final NavigationDrawerFragment fragment;

    SecondNotificationListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (fragment.notificationChecker.isNotificationEnabled()) {
            if (isChecked) {
                fragment.scheduleNotification();
                // This key holds a real boolean, unlike the string kept for KEY_NOTIFICATION, so
                // it is read back with getBooleanSPR.
                PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_SECOND", true, fragment.getActivity());
                return;
            }
            fragment.cancelNotification();
            PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_SECOND", false, fragment.getActivity());
            return;
        }
        Toast.makeText(fragment.getActivity(), R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
    }
}
