package com.selsatix.weather.free.adapters;

import android.view.View;

class FirstOptionClickListener implements View.OnClickListener {
    final LockScreenPagerAdapter fragment;

    FirstOptionClickListener(LockScreenPagerAdapter fragment) {
        this.fragment = fragment;
    }

    /**
     * Only hands the tap on to the lock screen; this option has no other effect.
     */
    @Override
    public void onClick(View view) {
        this.fragment.viewClickListener.onViewAction(view, true);
    }
}
