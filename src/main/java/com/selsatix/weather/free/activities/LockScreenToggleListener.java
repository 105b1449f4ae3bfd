/*
 * Records the lock-screen switch in the pending settings. When the switch is turned on without
 * overlay permission, it first calls AppUtils.requestOverlayPermission.
 */
package com.selsatix.weather.free.activities;

import android.widget.CompoundButton;

import com.selsatix.weather.free.util.AppUtils;

class LockScreenToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    LockScreenToggleListener(SettingActivity a) {
        this.activity = a;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && !AppUtils.canDrawOverlays(activity)) {
            AppUtils.requestOverlayPermission(activity);
        }
        // The flag is set to true even while permission is still missing.
        // SettingActivity.onActivityResult unchecks the switch for request 1102, which sets it
        // back to false.
        activity.settings.isLockScreen = isChecked;
    }
}
