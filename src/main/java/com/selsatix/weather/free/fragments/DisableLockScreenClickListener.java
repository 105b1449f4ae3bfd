package com.selsatix.weather.free.fragments;

import android.content.DialogInterface;
import android.content.Intent;

import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.service.ServiceLockScreen;

class DisableLockScreenClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final NavigationDrawerFragment fragment;

    DisableLockScreenClickListener(NavigationDrawerFragment navigationdrawerfragment)
    {
        fragment = navigationdrawerfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Stops the service first, then saves false and only afterwards notifies listener
        // with "LOCK_SETTINGS", so receivers find the saved value.
        fragment.getActivity().stopService(new Intent(fragment.getActivity(), ServiceLockScreen.class));
        PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", false, fragment.getActivity());
        fragment.listener.setStatus(false, "LOCK_SETTINGS");
    }
}
