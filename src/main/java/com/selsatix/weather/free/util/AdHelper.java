/*
 * Builds AdMob views and places them into containers. The create methods set a fixed size and a
 * unit id from string resources, start loading at once and return the view hidden, so it stays
 * invisible until a listener reveals it. The exit ad gets an AdLoadListener, while the lock-screen
 * and banner ads use the caller's listener. The show methods move an existing ad view into a given
 * container and make that container visible.
 */
package com.selsatix.weather.free.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.selsatix.weather.free.R;
import com.selsatix.weather.free.weather.WeatherConstants;

public class AdHelper {

  public static void showNativeAd(ViewGroup container, NativeExpressAdView adView){
    if(adView != null) {
      try{
        // Detaching clears every child of the old parent, not just the ad, because a view can have
        // only one parent.
        if(adView.getParent() != null){
          ((ViewGroup)adView.getParent()).removeAllViews();
        }
        container.setVisibility(View.VISIBLE);
        // A null adView does nothing; any exception during the move is swallowed, which can leave
        // the container visible but empty.
        container.removeAllViews();
        container.addView(adView);
      }catch (Exception ignored){
      }
    }
  }

  public static void showBannerAd(ViewGroup container, AdView adView){
    if(adView != null) {
      try{
        if(adView.getParent() != null){
          ((ViewGroup)adView.getParent()).removeAllViews();
        }
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();
        container.addView(adView);
      }catch (Exception ignored){
      }
    }
  }

  public static NativeExpressAdView createLockScreenNativeAd(Context context, AdListener adListener){
    // AdSize values are in density-independent pixels: 338 by 140 here, 280 by 250 for the exit
    // ad.
    AdSize adSize = new AdSize(338, 140);
    NativeExpressAdView lockScreenAdView = new NativeExpressAdView(context);
    lockScreenAdView.setAdSize(adSize);
    lockScreenAdView.setAdUnitId(context.getResources().getString(R.string.native_ads_id_lock_screen));
    lockScreenAdView.setAdListener(adListener);
    lockScreenAdView.loadAd(WeatherConstants.AD_REQUEST);
    lockScreenAdView.setVisibility(View.GONE);
    return lockScreenAdView;
  }

  public static AdView createBannerAd(Context context, AdListener adListener){
    AdView adView = new AdView(context);
    adView.setAdSize(AdSize.BANNER);
    adView.setAdUnitId(context.getResources().getString(R.string.admob_banner_id));
    adView.setAdListener(adListener);
    adView.loadAd(WeatherConstants.AD_REQUEST);
    adView.setVisibility(View.GONE);
    return adView;
  }

  public static NativeExpressAdView createExitNativeAd(Context context){
    AdSize adSize = new AdSize(280, 250);
    NativeExpressAdView exitAdView = new NativeExpressAdView(context);
    exitAdView.setAdSize(adSize);
    exitAdView.setAdUnitId(context.getResources().getString(R.string.native_ads_id_exit_app));
    exitAdView.setAdListener(new AdLoadListener(exitAdView));
    exitAdView.loadAd(WeatherConstants.AD_REQUEST);
    exitAdView.setVisibility(View.GONE);
    return exitAdView;

  }

}
