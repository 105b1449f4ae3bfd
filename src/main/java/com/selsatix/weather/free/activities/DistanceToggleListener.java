/*
 * Copies the distance switch into SettingActivity.settings.isDistance. SettingDoneClickListener
 * later stores it under KEY_DISTANCE as a string.
 */
package com.selsatix.weather.free.activities;

import android.widget.CompoundButton;

class DistanceToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    DistanceToggleListener(SettingActivity a) {
        this.activity = a;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.settings.isDistance = isChecked;
    }
}
