package com.selsatix.weather.free.fragments;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class EnableLockScreenCallback
    implements MaterialDialog.SingleButtonCallback
{

    final SettingsDrawerFragment fragment;

    EnableLockScreenCallback(SettingsDrawerFragment settingsdrawerfragment)
    {
        fragment = settingsdrawerfragment;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action)
    {
        // skipLockToggleChange is set before setChecked, so any change listener reacting to the
        // re-check already sees it.
        fragment.skipLockToggleChange = true;
        fragment.lockScreenToggle.setChecked(true);
    }
}
