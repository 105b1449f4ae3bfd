/*
 * Handles the lock-screen toggle. Turning it on saves KEY_LOCK_SCREEN and starts the lock screen
 * when overlay drawing is allowed, or asks for that permission otherwise. Turning it off shows the
 * turn-off dialog.
 */
package com.selsatix.weather.free.fragments;

import android.widget.CompoundButton;

import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.util.AppUtils;

class LockScreenCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsDrawerFragment fragment;

    LockScreenCheckListener(SettingsDrawerFragment settingsDrawerFragment) {
        this.fragment = settingsDrawerFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Consumes the change caused by UnlockReceiver, onResume, a denied permission or the
        // turn-off dialog so that programmatic setChecked does not rerun the flow.
        if (this.fragment.skipLockToggleChange) {
            this.fragment.skipLockToggleChange = false;
        } else if (isChecked) {
            if (AppUtils.canDrawOverlays(this.fragment.getActivity())) {
                // Saved in the per-key boolean file, so it must be read back with getBooleanSPR,
                // not getStringKey.
                PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, this.fragment.getActivity());
                this.fragment.startLockScreen();
                return;
            }
            // KEY_LOCK_SCREEN is left as it was while the permission request is shown, even though
            // the toggle is now checked.
            AppUtils.requestOverlayPermission(this.fragment.getActivity());
        } else {
            // Nothing is saved here; the dialog decides whether the lock screen goes off.
            this.fragment.showLockScreenOffDialog();
        }
    }
}
