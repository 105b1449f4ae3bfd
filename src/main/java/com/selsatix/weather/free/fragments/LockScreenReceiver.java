package com.selsatix.weather.free.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selsatix.weather.free.database.PreferenceHelper;

class LockScreenReceiver extends BroadcastReceiver {
    final NavigationDrawerFragment fragment;

    LockScreenReceiver(NavigationDrawerFragment navigationdrawerfragment) {
        fragment = navigationdrawerfragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // skipLockToggleChange is set before the setChecked calls, and only when the lock toggle
        // will change, so its listener ignores that change; stored values parse as false when
        // absent or not "true".
        fragment.skipLockToggleChange = fragment.lockScreenToggle.isChecked() != PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", fragment.getActivity());
        fragment.lockScreenToggle.setChecked(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", fragment.getActivity()));
        fragment.alarmToggle.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_NOTIFICATION", fragment.getActivity())));
    }
}
