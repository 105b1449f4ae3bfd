/*
 * Holds process-wide static state for the weather screens: an ad request built once, ad views and
 * flags that other code fills in, the daily and hourly list-mode names, flags and a counter for
 * open detail screens, and three observer registries. Each registry keeps its listeners in a
 * static list, and a static list keeps every entry reachable until it is unregistered, so a screen
 * should unregister when it goes away. Calling update() on a registry sends one callback to each
 * listener registered at that moment.
 */
package com.selsatix.weather.free.weather;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.selsatix.weather.free.weather.forecast.alert.AlertListener;
import com.selsatix.weather.free.weather.forecast.daily.DailyForecastListener;
import com.selsatix.weather.free.weather.forecast.hourly.HourlyForecastListener;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared across screens: the ads, the list modes, which detail screens are open, and the
 * registries told of a change of temperature unit, distance unit or time format.
 */
public class WeatherConstants {
    /**
     * Built once, when the class is first loaded, and shared by every caller that reads it.
     */
    public static final AdRequest AD_REQUEST = new AdRequest.Builder().build();
    public static AdView BANNER_AD_ID;
    public static AdView bannerAd;
    public static AdView adView;
    public static AdView bannerAdView;
    public static AdView ADS_TWO_AD;
    public static NativeExpressAdView leftAdView;
    public static NativeExpressAdView topAdView;
    public static NativeExpressAdView bottomAdView;
    public static NativeExpressAdView NATIVE_HOME_PAGE_AD;
    public static NativeExpressAdView NATIVE_ADVIEW_AD;
    public static NativeExpressAdView NATIVE_ADVIEW_BOTTOM_AD;
    public static View topAdContainer;
    public static View bottomAdContainer;
    public static boolean adLoaded = false;
    public static boolean nativeAdEnabled = false;
    public static boolean SHOW_ADS_TWO = false;
    public static boolean SHOW_NATIVE_HOME_PAGE = false;
    /**
     * Markers of the ad rows that AppUtils.insertAdsIntoList puts into a list.
     */
    public static NativeExpressAdView firstAdItem;
    public static NativeExpressAdView secondAdItem;

    public static final String MODE_DAILY = "MODE_DAILY";
    public static final String MODE_HOURLY = "MODE_HOURLY";
    /**
     * These are the same String objects as MODE_DAILY and MODE_HOURLY, so a check against either
     * name matches the same values.
     */
    public static final String dailyItemType = MODE_DAILY;
    public static final String hourlyItemType = MODE_HOURLY;

    public static boolean dailyOpened = false;
    public static boolean hourlyOpened = false;
    public static boolean touchedByUser = false;
    /**
     * Starts at zero, and nothing in this class changes it.
     */
    public static int detailOpenCount = 0;

    /**
     * A static registry of DailyForecastListener objects that are told when the temperature unit
     * changes.
     */
    public static class TemperatureUpdater {
        private static final List<DailyForecastListener> observers = new ArrayList<>();

        public static void register(DailyForecastListener observer) {
            // There is no duplicate check. If the same listener is registered twice, it is in the
            // list twice, update() calls it twice, and one unregister removes only one of the
            // entries.
            observers.add(observer);
        }

        public static void unregister(DailyForecastListener observer) {
            // Removes the first equal entry. Removing a listener that was never registered leaves
            // the list unchanged.
            observers.remove(observer);
        }

        public static void update() {
            // The loop runs over a copy, so a listener that registers or unregisters inside its
            // callback does not cause a ConcurrentModificationException. Such a change takes
            // effect from the next update().
            for (DailyForecastListener observer : new ArrayList<>(observers)) {
                observer.onTemperatureChanged();
            }
        }
    }

    /**
     * Follows the same pattern as TemperatureUpdater, with HourlyForecastListener and
     * onDistanceChanged.
     */
    public static class DistanceUpdater {
        private static final List<HourlyForecastListener> observers = new ArrayList<>();

        public static void register(HourlyForecastListener observer) {
            observers.add(observer);
        }

        public static void unregister(HourlyForecastListener observer) {
            observers.remove(observer);
        }

        public static void update() {
            // Iterates over a copy for the same reason as TemperatureUpdater.update().
            for (HourlyForecastListener observer : new ArrayList<>(observers)) {
                observer.onDistanceChanged();
            }
        }
    }

    /**
     * Follows the same pattern again, with AlertListener and onTimeFormatChanged.
     */
    public static class TimeFormatUpdater {
        private static final List<AlertListener> observers = new ArrayList<>();

        public static void register(AlertListener observer) {
            observers.add(observer);
        }

        public static void unregister(AlertListener observer) {
            observers.remove(observer);
        }

        public static void update() {
            // Iterates over a copy, so listeners can unregister during the callback.
            for (AlertListener observer : new ArrayList<>(observers)) {
                observer.onTimeFormatChanged();
            }
        }
    }
}
