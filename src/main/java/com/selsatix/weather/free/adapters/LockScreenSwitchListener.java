package com.selsatix.weather.free.adapters;

import android.widget.CompoundButton;

import com.selsatix.weather.free.database.PreferenceHelper;

class LockScreenSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final LockScreenPagerAdapter fragment;

    LockScreenSwitchListener(LockScreenPagerAdapter fragment) {
        this.fragment = fragment;
    }

    /**
     * The service is started or stopped first, and then "KEY_LOCK_SCREEN" is written to match the
     * new switch state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            this.fragment.startLockService();
            PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, this.fragment.context);
        }
        else {
            this.fragment.stopLockService();
            PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", false, this.fragment.context);
        }
    }
}
