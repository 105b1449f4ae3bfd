package com.selsatix.weather.free.fragments;

import android.content.DialogInterface;

/**
 * Dialog click handler that checks lockScreenToggle again, whichever button index i it receives.
 */
class EnableLockScreenClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final NavigationDrawerFragment fragment;

    EnableLockScreenClickListener(NavigationDrawerFragment navigationdrawerfragment)
    {
        fragment = navigationdrawerfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Sets skipLockToggleChange before re-checking lockScreenToggle, so its change listener
        // sees the flag already set.
        fragment.skipLockToggleChange = true;
        fragment.lockScreenToggle.setChecked(true);
    }
}
