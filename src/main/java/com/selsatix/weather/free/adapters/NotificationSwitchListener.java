/*
 * Reacts to the notification switch only when notificationSettings reports notifications as
 * enabled. Checking it schedules alarms and stores "true" under KEY_NOTIFICATION as a string, and
 * unchecking it cancels the alarms and stores "false". Otherwise nothing is scheduled or saved and
 * a long toast asks the user to enable notifications, while the switch keeps its new checked
 * state.
 */
package com.selsatix.weather.free.adapters;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.selsatix.weather.free.R;
import com.selsatix.weather.free.database.PreferenceHelper;

class NotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final LockScreenPagerAdapter adapter;

    NotificationSwitchListener(LockScreenPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(this.adapter.notificationSettings.isNotificationEnabled()) {
            if(isChecked) {
                this.adapter.scheduleAlarms();
                PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", "true", this.adapter.context);
            }
            else {
                this.adapter.cancelAlarms();
                PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", "false", this.adapter.context);
            }
        }else {
            Toast.makeText(this.adapter.context, R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
        }
    }
}
