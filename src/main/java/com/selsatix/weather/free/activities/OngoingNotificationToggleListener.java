/*
 * Copies the ongoing-notification switch into SettingActivity.settings. SettingDoneClickListener
 * later saves it and starts or stops the half-hourly alarm.
 */
package com.selsatix.weather.free.activities;

import android.widget.CompoundButton;

class OngoingNotificationToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    OngoingNotificationToggleListener(SettingActivity a) {
        this.activity = a;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.settings.isOngoingNotification = isChecked;
    }
}
