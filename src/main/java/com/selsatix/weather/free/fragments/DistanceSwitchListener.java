package com.selsatix.weather.free.fragments;

import android.widget.CompoundButton;

import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.weather.WeatherConstants;

class DistanceSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final NavigationDrawerFragment fragment;
    final boolean fromUser;
    DistanceSwitchListener(NavigationDrawerFragment navigationdrawerfragment, boolean fromUser) {
        this.fromUser = fromUser;
        fragment = navigationdrawerfragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
       // Does nothing when built with fromUser false; the string "true" or "false" is saved before
       // DistanceUpdater runs. Notifications are not rescheduled here.
       if(fromUser) {
            if (flag) {
                PreferenceHelper.saveStringSPR("KEY_DISTANCE", String.valueOf(flag), fragment.getActivity());
            } else {
                PreferenceHelper.saveStringSPR("KEY_DISTANCE", String.valueOf(flag), fragment.getActivity());
            }

           WeatherConstants.DistanceUpdater.update();
        }
    }
}
