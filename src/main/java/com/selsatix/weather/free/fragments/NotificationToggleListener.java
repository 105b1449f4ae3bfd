/*
 * Reacts to the notification switch in the settings drawer. When notifications are permitted,
 * turning it on schedules notifications and turning it off cancels them, and the new state is then
 * saved under KEY_NOTIFICATION_SECOND.
 */
package com.selsatix.weather.free.fragments;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.selsatix.weather.free.R;
import com.selsatix.weather.free.database.PreferenceHelper;

class NotificationToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener{
    final SettingsDrawerFragment fragment;

    NotificationToggleListener(SettingsDrawerFragment settingsdrawerfragment)
    {
        fragment = settingsdrawerfragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked)
    {
        // While notificationChecker reports disabled, only a long toast shows; nothing is
        // scheduled or saved, and the switch keeps its new state.
        if (!fragment.notificationChecker.isNotificationEnabled())
            Toast.makeText(fragment.getActivity(), R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
        else
        if (isChecked)
        {
            // Scheduling or cancelling runs before the flag is saved, so the stored value is
            // written only after the fragment has acted on the change.
            fragment.scheduleNotifications();
            PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_SECOND", true, fragment.getActivity());
        } else
        {
            fragment.cancelNotifications();
            PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_SECOND", false, fragment.getActivity());
        }
    }
}
