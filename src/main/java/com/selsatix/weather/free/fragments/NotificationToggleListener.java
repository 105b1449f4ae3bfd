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
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // While notificationChecker reports disabled, only a long toast shows (1 is
        // Toast.LENGTH_LONG); nothing is scheduled or saved, and the switch keeps its new state.
        if (!fragment.notificationChecker.isNotificationEnabled())
            Toast.makeText(fragment.getActivity(), R.string.txt_enable_notification, 1).show();
        else
        if (flag)
        {
            fragment.scheduleNotifications();
            PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_SECOND", true, fragment.getActivity());
        } else
        {
            fragment.cancelNotifications();
            PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_SECOND", false, fragment.getActivity());
        }
    }
}
