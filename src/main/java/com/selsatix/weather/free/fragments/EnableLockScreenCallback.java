package com.selsatix.weather.free.fragments;

class EnableLockScreenCallback
    implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
{

    final SettingsDrawerFragment fragment;

    EnableLockScreenCallback(SettingsDrawerFragment settingsdrawerfragment)
    {
        fragment = settingsdrawerfragment;
    }

    @Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction action)
    {
        // permissionDenied is set before setChecked, so any change listener reacting to the
        // re-check already sees it.
        fragment.permissionDenied = true;
        fragment.lockScreenToggle.setChecked(true);
    }
}
