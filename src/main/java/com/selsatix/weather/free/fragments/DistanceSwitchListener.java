package com.selsatix.weather.free.fragments;

import android.widget.CompoundButton;

import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.weather.WeatherConstants;

class DistanceSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final NavigationDrawerFragment fragment;
    final boolean remember;
    DistanceSwitchListener(NavigationDrawerFragment navigationdrawerfragment, boolean remember) {
        this.remember = remember;
        fragment = navigationdrawerfragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked) {
       // Does nothing when built with remember false; the string "true" or "false" is saved before
       // DistanceUpdater runs. Notifications are not rescheduled here.
       if(remember) {
            if (isChecked) {
                PreferenceHelper.saveStringSPR("KEY_DISTANCE", String.valueOf(isChecked), fragment.getActivity());
            } else {
                PreferenceHelper.saveStringSPR("KEY_DISTANCE", String.valueOf(isChecked), fragment.getActivity());
            }

           WeatherConstants.DistanceUpdater.update();
        }
    }
}
