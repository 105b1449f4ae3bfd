/*
 * Ad listener that ties a banner container's visibility to the load outcome: the container is
 * shown when an ad loads and hidden when loading fails. The shared WeatherConstants.adLoaded flag
 * is set to match each outcome.
 */
package com.selsatix.weather.free.util;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.selsatix.weather.free.weather.WeatherConstants;

final class AdVisibilityListener extends AdListener {

    final ViewGroup container;

    AdVisibilityListener(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        WeatherConstants.adLoaded = false;
        container.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        WeatherConstants.adLoaded = true;
        container.setVisibility(View.VISIBLE);
    }
}
