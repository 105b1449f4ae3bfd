/*
 * Ad listener that shows its native ad view once loaded and hides it when loading fails; AdHelper
 * attaches it to the exit ad.
 */
package com.selsatix.weather.free.util;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;

final class AdLoadListener extends AdListener{
  final NativeExpressAdView adView;

  AdLoadListener(NativeExpressAdView adView) {
    this.adView = adView;
  }

  @Override
  public void onAdFailedToLoad(int errorCode) {
    super.onAdFailedToLoad(errorCode);
    adView.setVisibility(View.GONE);
  }

  @Override
  public void onAdLoaded() {
    super.onAdLoaded();
    adView.setVisibility(View.VISIBLE);
  }
}
