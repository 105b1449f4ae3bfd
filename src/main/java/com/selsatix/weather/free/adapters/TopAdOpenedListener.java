package com.selsatix.weather.free.adapters;

import com.google.android.gms.ads.AdListener;

class TopAdOpenedListener extends AdListener {
    final LockScreenPagerAdapter fragment;

    TopAdOpenedListener(LockScreenPagerAdapter fragment) {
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
