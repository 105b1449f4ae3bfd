/*
 * Switch listener that, when remember is set, saves the distance switch state as "true" or "false"
 * under KEY_DISTANCE and then calls DistanceUpdater.update().
 */
package com.selsatix.weather.free.fragments;

import android.widget.CompoundButton;

import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.weather.WeatherConstants.DistanceUpdater;

class DistanceCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsDrawerFragment fragment;
    final boolean remember;

    DistanceCheckListener(SettingsDrawerFragment settingsDrawerFragment, boolean remember) {
        this.fragment = settingsDrawerFragment;
        this.remember = remember;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // With remember false the change is neither saved nor passed to DistanceUpdater.
        if (this.remember) {
            if (isChecked) {
                PreferenceHelper.saveStringSPR("KEY_DISTANCE", "true", this.fragment.getActivity());
            } else {
                PreferenceHelper.saveStringSPR("KEY_DISTANCE", "false", this.fragment.getActivity());
            }
            // Called after the synchronous save, so anything reading KEY_DISTANCE during the
            // update sees the new value.
            DistanceUpdater.update();
        }
    }
}
