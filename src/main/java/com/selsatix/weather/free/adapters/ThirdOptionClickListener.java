package com.selsatix.weather.free.adapters;

import android.view.View;

class ThirdOptionClickListener implements View.OnClickListener {
    final LockScreenPagerAdapter fragment;

    ThirdOptionClickListener(LockScreenPagerAdapter fragment) {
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
