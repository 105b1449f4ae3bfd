/*
 * Copies the daily-notification switch into SettingActivity.settings. Nothing is saved or
 * scheduled until SettingDoneClickListener runs.
 */
package com.selsatix.weather.free.activities;

import android.widget.CompoundButton;

class DailyNotificationToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    DailyNotificationToggleListener(SettingActivity a) {
        this.activity = a;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.settings.isDailyNotification = isChecked;
    }
}
