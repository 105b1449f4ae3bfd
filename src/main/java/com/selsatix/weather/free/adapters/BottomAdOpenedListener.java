package com.selsatix.weather.free.adapters;

import com.google.android.gms.ads.AdListener;

class BottomAdOpenedListener extends AdListener {
    final LockScreenPagerAdapter fragment;

    BottomAdOpenedListener(LockScreenPagerAdapter fragment) {
        this.fragment = fragment;
    }

    /**
     * Forwards the ad-opened event to the pager adapter's adOpenedCallback after the base
     * handling.
     */
    @Override
    public void onAdOpened() {
        super.onAdOpened();
        this.fragment.adOpenedCallback.onAdOpened();
    }
}
