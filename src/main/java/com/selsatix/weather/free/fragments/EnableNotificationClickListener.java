package com.selsatix.weather.free.fragments;

import android.content.DialogInterface;

class EnableNotificationClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final NavigationDrawerFragment fragment;

    EnableNotificationClickListener(NavigationDrawerFragment navigationdrawerfragment)
    {
        fragment = navigationdrawerfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Sets resumed before re-checking lockScreenToggle, so its change listener sees the flag
        // already set.
        fragment.resumed = true;
        fragment.lockScreenToggle.setChecked(true);
    }
}
