package com.selsatix.weather.free.adapters;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.selsatix.weather.free.R;
import com.selsatix.weather.free.database.PreferenceHelper;

class NotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final LockScreenPagerAdapter fragment;

    NotificationSwitchListener(LockScreenPagerAdapter fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When notifications are not enabled, only a toast is shown. Alarms and the stored value
        // stay unchanged, and the switch keeps its new checked state.
        if(this.fragment.notificationSettings.isNotificationEnabled()) {
            if(isChecked) {
                this.fragment.scheduleAlarms();
                // The value is stored as the strings "true" or "false" rather than a boolean, so
                // readers must compare strings.
                PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", "true", this.fragment.context);
            }
            else {
                this.fragment.cancelAlarms();
                PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", "false", this.fragment.context);
            }
        }else {
            Toast.makeText(this.fragment.context, R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
        }
    }
}
