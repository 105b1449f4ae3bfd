/*
 * Broadcast receiver that resyncs the lock-screen and daily-alarm toggles from stored preferences
 * whenever it receives an intent.
 */
package com.selsatix.weather.free.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selsatix.weather.free.database.PreferenceHelper;

class UnlockReceiver extends BroadcastReceiver {
    final SettingsDrawerFragment fragment;

    UnlockReceiver(SettingsDrawerFragment settingsDrawerFragment) {
        this.fragment = settingsDrawerFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Set before setChecked so the lock toggle's listener ignores the change this call causes,
        // instead of starting the lock screen or showing the turn-off dialog.
        this.fragment.skipLockToggleChange = true;
        this.fragment.lockScreenToggle.setChecked(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", context));
        // The daily-alarm toggle has no skip flag, so a changed value here runs its listener.
        this.fragment.alarmToggle.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_NOTIFICATION", context)));
    }
}
