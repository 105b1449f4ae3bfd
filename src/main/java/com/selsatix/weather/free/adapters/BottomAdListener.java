/*
 * Shows the shared bottom ad container, held statically in WeatherConstants, when an ad loads, and
 * hides it with GONE when loading fails; the base AdListener handling runs first in both cases.
 */
package com.selsatix.weather.free.adapters;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.selsatix.weather.free.weather.WeatherConstants;

class BottomAdListener extends AdListener {
    final LockScreenPagerAdapter adapter;

    BottomAdListener(LockScreenPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        WeatherConstants.bottomAdContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        WeatherConstants.bottomAdContainer.setVisibility(View.VISIBLE);
    }
}
