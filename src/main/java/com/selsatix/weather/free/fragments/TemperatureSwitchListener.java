package com.selsatix.weather.free.fragments;

import android.widget.CompoundButton;

import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.weather.WeatherConstants;

class TemperatureSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final NavigationDrawerFragment fragment;
    final boolean fromUser;

    TemperatureSwitchListener(NavigationDrawerFragment navigationdrawerfragment, boolean fromUser) {
        this.fromUser = fromUser;
        fragment = navigationdrawerfragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // A listener built with fromUser false ignores every change, so programmatic toggling
        // saves nothing.
        if (fromUser) {
            if (flag) {
                // Stored as the string "true" or "false".
                PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", String.valueOf(flag), fragment.getActivity());
            } else {
                PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", String.valueOf(flag), fragment.getActivity());
            }
            // Active notifications are cancelled and rescheduled so they are rebuilt after the
            // unit changes.
            if (fragment.notificationToggle.isChecked()) {
                fragment.cancelNotification();
                fragment.scheduleNotification();
            }
            WeatherConstants.TemperatureUpdater.update();
        }
    }
}
