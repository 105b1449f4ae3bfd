package com.selsatix.weather.free.adapters;

import com.google.android.gms.ads.AdListener;

/**
 * Ad listener for the ads of LockScreenPagerAdapter.
 */
class AdOpenedListener extends AdListener {
    final LockScreenPagerAdapter adapter;

    AdOpenedListener(LockScreenPagerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Closes the lock screen once the ad is opened, after the base handling, so the ad shows.
     */
    @Override
    public void onAdOpened() {
        super.onAdOpened();
        this.adapter.actions.stopLockScreen();
    }
}
