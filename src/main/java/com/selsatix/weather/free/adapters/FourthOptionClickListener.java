package com.selsatix.weather.free.adapters;

import android.view.View;

class FourthOptionClickListener implements View.OnClickListener {
    final LockScreenPagerAdapter fragment;

    FourthOptionClickListener(LockScreenPagerAdapter fragment) {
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
