package com.selsatix.weather.free.adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UpdateReceiver extends BroadcastReceiver {
    final LockScreenPagerAdapter fragment;

    UpdateReceiver(LockScreenPagerAdapter fragment) {
        this.fragment = fragment;
    }

    /**
     * Every broadcast delivered here triggers a weather refresh. The intent's contents are
     * ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.fragment.refreshWeather();
    }
}
