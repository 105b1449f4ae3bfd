package com.selsatix.weather.free.adapters;

import com.google.android.gms.ads.AdListener;

class TopAdOpenedListener extends AdListener {
    final LockScreenPagerAdapter fragment;

    TopAdOpenedListener(LockScreenPagerAdapter fragment) {
        this.fragment = fragment;
    }

    /**
     * Closes the lock screen once the ad is opened, after the base handling, so the ad shows.
     */
    @Override
    public void onAdOpened() {
        super.onAdOpened();
        this.fragment.actions.stopLockScreen();
    }
}
