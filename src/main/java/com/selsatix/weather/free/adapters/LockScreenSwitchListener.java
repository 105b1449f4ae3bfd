/*
 * Reacts to the lock screen switch. Checking it starts the lock service and stores true under
 * KEY_LOCK_SCREEN, and unchecking it stops the service and stores false. In both branches the
 * service call comes before the preference write.
 */
package com.selsatix.weather.free.adapters;

import android.widget.CompoundButton;

import com.selsatix.weather.free.database.PreferenceHelper;

class LockScreenSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final LockScreenPagerAdapter adapter;

    LockScreenSwitchListener(LockScreenPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            this.adapter.startLockService();
            PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, this.adapter.context);
        }
        else {
            this.adapter.stopLockService();
            PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", false, this.adapter.context);
        }
    }
}
