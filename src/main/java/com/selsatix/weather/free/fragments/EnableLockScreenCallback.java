package com.selsatix.weather.free.fragments;

class EnableLockScreenCallback
    implements com.afollestad.materialdialogs.x
{

    final SettingsDrawerFragment fragment;

    EnableLockScreenCallback(SettingsDrawerFragment settingsdrawerfragment)
    {
        fragment = settingsdrawerfragment;
    }

    @Override
    public void a(com.afollestad.materialdialogs.j dialog, com.afollestad.materialdialogs.e action)
    {
        // permissionDenied is set before setChecked, so any change listener reacting to the
        // re-check already sees it.
        fragment.permissionDenied = true;
        fragment.lockScreenToggle.setChecked(true);
    }
}
