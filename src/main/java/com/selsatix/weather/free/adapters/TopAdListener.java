/*
 * Shows the static top ad container from WeatherConstants when an ad loads and hides it with GONE
 * when loading fails, so it takes no space. The base AdListener handling runs first in both cases.
 */
package com.selsatix.weather.free.adapters;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.selsatix.weather.free.weather.WeatherConstants;

class TopAdListener extends AdListener {
    final LockScreenPagerAdapter adapter;

    TopAdListener(LockScreenPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        WeatherConstants.topAdContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        WeatherConstants.topAdContainer.setVisibility(View.VISIBLE);
    }
}
