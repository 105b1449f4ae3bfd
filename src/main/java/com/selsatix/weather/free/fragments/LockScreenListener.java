/*
 * Reacts to the lock screen toggle of a NavigationDrawerFragment. A change is handled only after a
 * touch has set WeatherConstants.touchedByUser, and that flag is used up by the change. Turning
 * the toggle off opens the fragment's dialog. Turning it on either saves and enables the lock
 * screen or, without overlay permission, asks for that permission.
 */
package com.selsatix.weather.free.fragments;

import android.widget.CompoundButton;

import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.util.AppUtils;
import com.selsatix.weather.free.weather.WeatherConstants;

class LockScreenListener implements CompoundButton.OnCheckedChangeListener {
    final NavigationDrawerFragment fragment;

    LockScreenListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A change the code itself made (resume, unlock broadcast, Keep) is ignored once, and the
        // flag is then cleared.
        if (fragment.skipLockToggleChange) {
            fragment.skipLockToggleChange = false;
            return;
        }
        // TouchListener sets this flag on any touch, and clearing it here means a later change
        // made from code is not taken as the user's.
        if (WeatherConstants.touchedByUser) {
            WeatherConstants.touchedByUser = false;
            if (!isChecked) {
                fragment.showLockScreenDialog();
            } else if (AppUtils.canDrawOverlays(fragment.getActivity())) {
                PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, fragment.getActivity());
                fragment.listener.setStatus(true, "LOCK_SETTINGS");
                fragment.enableLockScreen();
            } else {
                // Nothing is saved on this path, so KEY_LOCK_SCREEN keeps its old value while the
                // toggle stays checked.
                AppUtils.requestOverlayPermission(fragment.getActivity());
            }
        }
    }
}
