package com.selsatix.weather.free.adapters;

import android.view.View;

class FourthOptionClickListener implements View.OnClickListener {
    final LockScreenPagerAdapter fragment;

    FourthOptionClickListener(LockScreenPagerAdapter fragment) {
        this.fragment = fragment;
    }

    /**
     * Only hands the tap on to the lock screen; this option has no other effect.
     */
    @Override
    public void onClick(View v) {
        this.fragment.viewClickListener.onViewAction(v, true);
    }
}
