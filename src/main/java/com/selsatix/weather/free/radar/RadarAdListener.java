/*
 * Resizes the radar page when the shared banner ad loads or fails: 50 dp of extra top space when
 * loaded, 0 on failure. WeatherConstants.adView is shown or hidden to match.
 */
package com.selsatix.weather.free.radar;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.selsatix.weather.free.weather.WeatherConstants;

class RadarAdListener extends AdListener {
    final RadarActivity activity;

    RadarAdListener(RadarActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // updateAdLayout runs before adOffset is written, so it compares against the old value and
        // reloads only when the banner state changed.
        activity.updateAdLayout(0);
        activity.adOffset = 0;
        WeatherConstants.adView.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        activity.updateAdLayout(50);
        activity.adOffset = 50;
        WeatherConstants.adView.setVisibility(View.VISIBLE);
    }
}
