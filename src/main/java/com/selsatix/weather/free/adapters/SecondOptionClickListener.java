package com.selsatix.weather.free.adapters;

import android.view.View;

class SecondOptionClickListener implements View.OnClickListener {
    final LockScreenPagerAdapter fragment;

    SecondOptionClickListener(LockScreenPagerAdapter fragment) {
        this.fragment = fragment;
    }

    /**
     * Only records the tap; this option has no other effect.
     */
    @Override
    public void onClick(View v) {
        this.fragment.clickTracker.trackClick(v, true);
    }
}
