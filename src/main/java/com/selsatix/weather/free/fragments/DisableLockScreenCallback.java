/*
 * Dialog button callback that turns the lock screen off: it stops ServiceLockScreen and then
 * records false under KEY_LOCK_SCREEN.
 */
package com.selsatix.weather.free.fragments;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.service.ServiceLockScreen;

class DisableLockScreenCallback
    implements MaterialDialog.SingleButtonCallback
{

    final SettingsDrawerFragment fragment;

    DisableLockScreenCallback(SettingsDrawerFragment settingsdrawerfragment)
    {
        fragment = settingsdrawerfragment;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action)
    {
        // The flag is saved only after the service is stopped; unlike the navigation drawer
        // variant, no listener is notified and no switch is changed.
        fragment.getActivity().stopService(new Intent(fragment.getActivity(), ServiceLockScreen.class));
        PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", false, fragment.getActivity());
    }
}
