/*
 * Static helpers for the weather app: placing ad views into containers and laying ads into item
 * lists, mapping condition codes to drawables and translated strings, unit and time conversions,
 * and wrappers around system services, dialogs, widgets and fragments. insertAdsIntoList and
 * isAdPosition must agree on one layout, with an ad after every two content items. encodeData and
 * decodeData are reverse pipelines around gzip, Base64 and random padding, built on the private
 * helpers below them. The only shared state is one ProgressDialog, kept between showProgressDialog
 * and dismissProgressDialog. Many helpers catch exceptions and fall back to a default value
 * instead of throwing.
 */
package com.selsatix.weather.free.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.utility.DebugLog;
import com.utility.UtilsLib;
import com.selsatix.weather.free.R;
import com.selsatix.weather.free.models.weather.WeatherEntity;
import com.selsatix.weather.free.service.LockScreen;
import com.selsatix.weather.free.weather.WeatherConstants;
import com.selsatix.weather.free.widgets.WidgetProvider;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class AppUtils {

    /**
     * The single progress dialog currently shown, or null; showProgressDialog replaces it and
     * dismissProgressDialog clears it, so only one is tracked at a time.
     */
    private static ProgressDialog progressDialog;

    /**
     * With a null ad view the container is hidden. Otherwise the ad is moved into the container
     * and the container is shown, but only when the ad view is enabled.
     */
    public static void showNativeAd(ViewGroup adContainerView, NativeExpressAdView nativeExpressAdView) {
        if (nativeExpressAdView != null) {
            // A View can have only one parent, and addView throws if the ad is still attached
            // elsewhere, so it is detached first.
            if (nativeExpressAdView.getParent() != null) {
                ((ViewGroup) nativeExpressAdView.getParent()).removeView(nativeExpressAdView);
            }
            // A disabled ad is still detached from its old parent, but the container keeps its
            // current visibility and children.
            if (nativeExpressAdView.isEnabled()) {
                adContainerView.setVisibility(View.VISIBLE);
                adContainerView.removeAllViews();
                adContainerView.addView(nativeExpressAdView);
            }
        } else adContainerView.setVisibility(View.GONE);
    }

    /**
     * Unlike showNativeAd, this does not make the container visible; the AdVisibilityListener set
     * below shows or hides it once the ad reports a load result.
     */
    public static void showAdView(ViewGroup adContainerView, AdView adView) {
        if (adView != null) {
            adContainerView.removeAllViews();
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // Any listener set earlier on this AdView is replaced, so the container passed here is
            // the one whose visibility follows later load events.
            adView.setAdListener(new AdVisibilityListener(adContainerView));
            adContainerView.addView(adView);
        } else adContainerView.setVisibility(View.GONE);
    }

    /**
     * The express ad view must not be null when WeatherConstants.nativeAdEnabled is true, because
     * its parent is read before any check.
     */
    public static void showNativeAdIfAllowed(ViewGroup adLayout, NativeExpressAdView expressAdView) {
        if (WeatherConstants.nativeAdEnabled) {
            adLayout.setVisibility(View.VISIBLE);
            adLayout.removeAllViews();
            if (expressAdView.getParent() != null) {
                ((ViewGroup) expressAdView.getParent()).removeView(expressAdView);
            }
            adLayout.addView(expressAdView);
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inserts an ad after every two content items, alternating the first and second ad items.
     * Example with five items a to e: i=2 inserts the first ad at index 2; i=4 with offset 1
     * inserts the second ad at index 5; i=6 with offset 2 fails the bound check. The result is a,
     * b, ad1, c, d, ad2, e. The list is changed in place.
     */
    public static void insertAdsIntoList(List<Object> items) {
        if (items.size() > 2) {
            int offset = 0;
            int nextAd = 1;
            // The loop bound reads the size again on each pass, so the list's growth from inserted
            // ads is counted.
            for (int i = 2; i < items.size(); i += 2) {
                if (i + offset <= items.size()) {
                    if (nextAd == 1) {
                        items.add(i + offset, WeatherConstants.firstAdItem);
                        offset += 1;
                        nextAd = 2;
                    } else if (nextAd == 2) {
                        items.add(i + offset, WeatherConstants.secondAdItem);
                        offset += 1;
                        nextAd = 1;
                    }
                }
            }
        } else {
            // Lists of zero, one or two items get a single first ad appended at the end.
            items.add(WeatherConstants.firstAdItem);
        }
    }

    /**
     * Mirrors the layout of insertAdsIntoList for a list that already holds its ads. The gap
     * counter marks every third index, giving 2, 5, 8 and so on: at t=2 the counter has reached 2,
     * so index 2 is recorded and the counter restarts. For counts of two or less, only the last
     * position is treated as an ad.
     */
    public static boolean isAdPosition(int position, int itemCount) {
        if (itemCount > 2) {
            int gapPosition = 0;
            List<Integer> adPosition = new ArrayList<>();
            for (int t = 0; t < itemCount; t++) {
                if ((gapPosition > 0) && (gapPosition % 2 == 0)) {
                    adPosition.add(t);
                    gapPosition = 0;
                } else {
                    gapPosition++;
                }
            }
            for (Integer each : adPosition) {
                if (position == each) {
                    return true;
                }
            }
        } else {
            // A list of one item plus its appended ad has count 2, so the ad sits at index 1, the
            // last index.
            if (position == (itemCount - 1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when there is no active network, when it is not connected, or when the lookup
     * throws.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean isConnected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()) {
                isConnected = true;
            }
        } catch (Exception e) {
        }
        return isConnected;
    }

    /**
     * Sizes a view as a percentage of the screen; passing -1 leaves that dimension unchanged.
     * Example: widthPercent 50 on a 1080-pixel-wide display sets the width to 540. The view must
     * already have layout params, and integer division rounds down.
     */
    public static void setViewSize(Context context, View view, int widthPercent, int heightPercent) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        if (heightPercent != -1) {
            view.getLayoutParams().height = (height * heightPercent) / 100;
        }
        if (widthPercent != -1) {
            view.getLayoutParams().width = (width * widthPercent) / 100;
        }
    }

    /**
     * Converts celsius temperature to fahrenheit scale
     */
    public static double celsiusToFahrenheit(double celsius) {
        // For example, 20 degrees Celsius gives 32 + 36 = 68.
        return 32 + (1.8 * celsius);
    }

    /**
     * Pads only values 0 to 9, so 7 gives "07"; 12 stays "12" and -3 stays "-3".
     */
    public static String padTwoDigits(long value) {
        String sValue = String.valueOf(value);
        if (value < 10 && value >= 0) {
            sValue = "0" + value;
        }
        return sValue;
    }

    /**
     * Null or unmatched ids fall back to the default widget background.
     */
    public static int getWidgetBackgroundRes(String backgroundId) {
        int resId = R.drawable.default_bg_widget;
        if (backgroundId != null) {
            switch (backgroundId) {
                case "rain":
                    resId = R.drawable.rain_widget_bg;
                    break;
                case "snow":
                    resId = R.drawable.snow_widget_bg;
                    break;
                case "sleet":
                    resId = R.drawable.sleet_widget_bg;
                    break;
                case "wind":
                    resId = R.drawable.wind_widget_bg;
                    break;
                case "fog":
                    resId = R.drawable.fog_widget_bg;
                    break;
                case "cloudy":
                    resId = R.drawable.cloudy_widget_bg;
                    break;
                case "partly-cloudy-day":
                    resId = R.drawable.partly_cloudy_day_widget_bg;
                    break;
                case "partly-cloudy-night":
                    resId = R.drawable.partly_cloudy_night_widget_bg;
                    break;
                case "clear-day":
                    resId = R.drawable.clear_day_widget_bg;
                    break;
                case "clear-night":
                    resId = R.drawable.clear_night_widget_bg;
                    break;
                case "night":
                    resId = R.drawable.night_widget_bg;
                    break;
            }
        }
        return resId;
    }

    /**
     * There are no cases for "cloudy" or "sleet", so those ids, like null and unknown ones, get
     * the default cloudy icon.
     */
    public static int getMinIconRes(String iconId) {
        int resId = R.drawable.ic_cloudy_min;
        if (iconId != null) {
            switch (iconId) {
                case "rain":
                    resId = R.drawable.rain_min;
                    break;
                case "partly-cloudy-day":
                    resId = R.drawable.partly_day_min;
                    break;
                case "partly-cloudy-night":
                    resId = R.drawable.partly_night_min;
                    break;
                case "clear-day":
                    resId = R.drawable.ic_sun_min;
                    break;
                case "clear-night":
                    resId = R.drawable.sleep_min;
                    break;
                case "fog":
                    resId = R.drawable.ic_fog_min;
                    break;
                case "wind":
                    resId = R.drawable.wind_min;
                    break;
                case "snow":
                    resId = R.drawable.snow_min;
                    break;
            }
        }
        return resId;
    }

    /**
     * Null or unmatched ids fall back to bg1.
     */
    public static int getBackgroundRes(String backgroundId) {
        int resId = R.drawable.bg1;
        if (backgroundId != null) {
            switch (backgroundId) {
                case "rain":
                    resId = R.drawable.rain_bg;
                    break;
                case "snow":
                    resId = R.drawable.snow_bg;
                    break;
                case "sleet":
                    resId = R.drawable.sleet_bg;
                    break;
                case "wind":
                    resId = R.drawable.wind_bg;
                    break;
                case "fog":
                    resId = R.drawable.fog_bg;
                    break;
                case "cloudy":
                    resId = R.drawable.cloudy_bg;
                    break;
                case "partly-cloudy-day":
                    resId = R.drawable.partly_cloudy_day_bg;
                    break;
                case "partly-cloudy-night":
                    resId = R.drawable.partly_cloudy_night_bg;
                    break;
                case "clear-day":
                    resId = R.drawable.clear_day_bg;
                    break;
                case "clear-night":
                    resId = R.drawable.clear_night_bg;
                    break;
                case "night":
                    resId = R.drawable.night_bg;
                    break;
            }
        }
        return resId;
    }

    /**
     * Known English condition texts are replaced with localized strings; any other text is
     * returned unchanged. A null context or null condition gives an empty string.
     */
    public static String translateCondition(String condition, Context context) {
        if (context != null && condition != null) {
            switch (condition) {
                case "Mostly Cloudy":
                    condition = context.getString(R.string.txt_mostly_cloudy);
                    break;
                case "Clear":
                    condition = context.getString(R.string.txt_clear);
                    break;
                case "Partly Cloudy":
                    condition = context.getString(R.string.txt_partly_cloudy);
                    break;
                case "Drizzle":
                    condition = context.getString(R.string.txt_dizzle);
                    break;
                case "Light Rain":
                    condition = context.getString(R.string.txt_light_rain);
                    break;
                case "Rain":
                    condition = context.getString(R.string.txt_rain);
                    break;
                case "Rain and Breezy":
                    condition = context.getString(R.string.txt_rain_breezy);
                    break;
                case "Overcast":
                    condition = context.getString(R.string.txt_overcast);
                    break;
                case "Heavy Rain":
                    condition = context.getString(R.string.heavy_rain);
                    break;
            }
        } else {
            condition = "";
        }
        return condition;
    }

    /**
     * Returns null when the text cannot be parsed or mapped, after printing the stack trace.
     */
    public static WeatherEntity parseWeather(String result) {
        WeatherEntity weatherEntity = null;
        try {
            Gson gson = new Gson();
            // The text is first read as a generic JsonObject, then mapped onto WeatherEntity
            // through the type token.
            JsonObject jsonObject = gson.fromJson(result, JsonObject.class);
            weatherEntity = gson.fromJson(jsonObject, (new WeatherTypeToken()).getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weatherEntity;
    }

    /**
     * Like getMinIconRes, "cloudy", "sleet", null and unknown ids get the default cloudy icon,
     * here the large one.
     */
    public static int getMaxIconRes(String iconId) {
        int resId = R.drawable.ic_cloudy_max;
        if (iconId != null) {
            switch (iconId) {
                case "rain":
                    resId = R.drawable.ic_rain_max;
                    break;
                case "partly-cloudy-day":
                    resId = R.drawable.ic_partly_cloudy_day_max;
                    break;
                case "partly-cloudy-night":
                    resId = R.drawable.ic_partly_cloudy_night_max;
                    break;
                case "clear-day":
                    resId = R.drawable.ic_sun_max;
                    break;
                case "clear-night":
                    resId = R.drawable.ic_sleep_max;
                    break;
                case "fog":
                    resId = R.drawable.ic_fog_max;
                    break;
                case "wind":
                    resId = R.drawable.ic_wind_max;
                    break;
                case "snow":
                    resId = R.drawable.ic_snow_max;
                    break;
            }
        }
        return resId;
    }

    /**
     * Does nothing when no view has focus. Showing uses a toggle, so calling it with on=true while
     * the keyboard is already visible can hide it.
     */
    public static void toggleKeyboard(Activity act, boolean on) {
        InputMethodManager inputManager = (InputMethodManager) act
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (act.getCurrentFocus() != null) {
            if (on) {
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
            } else {
                inputManager.hideSoftInputFromWindow(act.getCurrentFocus()
                                .getWindowToken(),
                        0);
            }
        }
    }

    /**
     * For example, 10 miles gives about 16.09 km.
     */
    public static double milesToKm(double miles) {
        return miles / 0.62137; // km = mi / 0.62137
    }

    /**
     * For example, 1 inch gives about 25.4 mm.
     */
    public static double inchesToMm(double inches) {
        return inches / 0.03937;
    }

    /**
     * For example, 212 gives 100.
     */
    public static double fahrenheitToCelsius(double fahrenheit) {
        return (fahrenheit - 32.0) / 1.8;
    }

    /**
     * The first time a daily alarm at this hour, minute and second fires: today's, or tomorrow's
     * once today's has passed. For example, 18:00 asked at 09:30 gives today's 18:00, and asked
     * at 19:00 gives tomorrow's.
     */
    public static long nextDailyTime(int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // The millisecond field keeps the current time's value, so the result can be up to 999 ms
        // past the requested second.
        calendar.set(Calendar.SECOND, second);
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * The timestamp is in seconds. Any day of the week gets a localized name, so the empty default
     * is never returned for a valid calendar.
     */
    public static String getDayName(long timestamp, String timezoneId, Context context) {
        String dayName = "";
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone(timezoneId));
        // Converted from seconds to milliseconds; the weekday is read in the given time zone, not
        // the device's.
        calendar.setTimeInMillis(timestamp * 1000);
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                dayName = context.getString(R.string.day_sunday);
                break;
            case Calendar.MONDAY:
                dayName = context.getString(R.string.day_monday);
                break;
            case Calendar.TUESDAY:
                dayName = context.getString(R.string.day_tuesday);
                break;
            case Calendar.WEDNESDAY:
                dayName = context.getString(R.string.day_wednesday);
                break;
            case Calendar.THURSDAY:
                dayName = context.getString(R.string.day_thursday);
                break;
            case Calendar.FRIDAY:
                dayName = context.getString(R.string.day_friday);
                break;
            case Calendar.SATURDAY:
                dayName = context.getString(R.string.day_saturday);
                break;
        }
        return dayName;
    }

    /**
     * Maps a bearing to one of 16 compass points, each 22.5 degrees wide and ordered clockwise
     * from north.
     */
    public static String getWindDirection(double windDegree, Context context) {
        String[] direction = {
                context.getString(R.string.direction_north),
                context.getString(R.string.direction_north_north_east),
                context.getString(R.string.direction_north_east),
                context.getString(R.string.direction_east_north_east),
                context.getString(R.string.direction_east),
                context.getString(R.string.direction_east_south_east),
                context.getString(R.string.direction_south_east),
                context.getString(R.string.direction_south_south_east),
                context.getString(R.string.direction_south),
                context.getString(R.string.direction_south_south_west),
                context.getString(R.string.direction_south_west),
                context.getString(R.string.direction_west_south_west),
                context.getString(R.string.direction_west),
                context.getString(R.string.direction_west_north_west),
                context.getString(R.string.direction_north_west),
                context.getString(R.string.direction_north_norh_west)
        };
        // The half-sector shift centres each point on its bearing. Example: 350 becomes 361.25,
        // divided by 22.5 gives 16, and 16 % 16 is 0, so north. 100 becomes 111.25, which gives 4,
        // so east. The modulo folds bearings of 360 and above back onto the table.
        windDegree += 11.25;
        return direction[(int) (windDegree / 22.5) % 16];
    }

    /**
     * Matches the exact process name among the processes that the activity manager reports.
     */
    public static boolean isProcessRunning(Context context, String processName) {
        boolean processRunning = false;
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = manager.getRunningAppProcesses();
        for (int i = 0; i < procList.size(); i++) {
            if (procList.get(i).processName.equals(processName)) {
                processRunning = true;
                break;
            }
        }
        return processRunning;
    }

    /**
     * A null context gives false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean canDrawOverlays(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        // Below Android M, overlay permission is granted at install time, so it counts as granted.
        return true;
    }

    /**
     * Only an Activity can receive the result, under request code 1102. Other contexts just start
     * the settings screen, in a new task. Failures are ignored.
     */
    public static void requestOverlayPermission(Context context) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 1102);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Form-encodes text as UTF-8, so spaces become "+". Null stays null, and on failure the input
     * is returned unchanged.
     */
    public static String urlEncode(String content) {
        if (content != null) {
            try {
                content = URLEncoder.encode(content, "utf-8");
            } catch (Exception e) {
            }
        }
        return content;
    }

    /**
     * The reverse of urlEncode: null stays null, and on failure the input is returned unchanged.
     */
    public static String urlDecode(String content) {
        if (content != null) {
            try {
                content = URLDecoder.decode(content, "utf-8");
            } catch (Exception e) {
            }
        }
        return content;
    }

    /**
     * Compares the fully qualified class name against every running service the manager lists,
     * with no limit on their number.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                DebugLog.loge(service.service.getClassName() + " is running");
                return true;
            }
        }
        return false;
    }

    /**
     * The stop request is sent only when the service is listed as running; failures are ignored.
     */
    public static void stopLockScreen(Context context) {
        try {
            if (isServiceRunning(context, LockScreen.class)) {
                Intent intent = new Intent(context, LockScreen.class);
                context.stopService(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Gzips the text and Base64-encodes it. Five random characters are inserted after the first
     * ten, and five more are added at each end. Line breaks from Base64.DEFAULT are removed, and
     * the result is URL-encoded. An encoded string of length n therefore grows to n + 15
     * characters before URL encoding. decodeData removes the same three groups.
     */
    public static String encodeData(String data) {
        byte[] gzipData = AppUtils.gzipCompress(data);
        String encoded = Base64.encodeToString(gzipData, Base64.DEFAULT);
        // The Base64 text must have at least ten characters for this split.
        String head = encoded.substring(0, 10);
        String tail = encoded.substring(10);
        head += randomAlphanumeric(5) + tail;
        head = randomAlphanumeric(5) + head + randomAlphanumeric(5);
        head = head.replace("\n", "");
        return AppUtils.urlEncode(head);
    }

    /**
     * Reverses the padding of encodeData. Inputs shorter than 20 characters, bad Base64 and other
     * failures make substring or decode throw, which gives null, as do null and empty input. The
     * decompressed text is then URL-decoded.
     */
    public static String decodeData(String data) {
        if (data == null || data.isEmpty()) return null;
        try {
            // Drops the five padding characters at each end.
            String content = data.substring(0, data.length() - 5).substring(5);
            // Removes the five characters that encodeData inserted after the first ten.
            content = content.substring(0, 10) + content.substring(15);
            byte[] decoded = Base64.decode(content, Base64.DEFAULT);
            return AppUtils.urlDecode(AppUtils.gzipDecompress(decoded));
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The output buffer starts at the text's length as a size hint. Returns null if compression
     * throws.
     */
    private static byte[] gzipCompress(String content) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(content.length());
            GZIPOutputStream gzipOut = new GZIPOutputStream(out);
            gzipOut.write(content.getBytes("UTF-8"));
            gzipOut.close();
            byte[] result = out.toByteArray();
            out.close();
            return result;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Null or empty input gives an empty string. Input without the gzip header is returned as text
     * in the platform charset. A one-byte array makes isGzipped read past the end, and that
     * exception is caught, so the result is an empty string.
     */
    private static String gzipDecompress(byte[] compressed) {
        if ((compressed == null) || (compressed.length == 0)) {
            return "";
        }
        String result = "";
        try {
            if (isGzipped(compressed)) {
                final GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(compressed));
                BufferedReader bf = new BufferedReader(new InputStreamReader(gzipInputStream, "UTF-8"));
                String outStr = "";
                String line;
                StringBuffer sb = new StringBuffer();
                // Lines are appended without separators, so any line breaks in the decompressed
                // text are dropped.
                while ((line = bf.readLine()) != null) {
                    sb.append(line);
                }
                bf.close();
                outStr = sb.toString();
                return outStr;
            } else {
                // Bytes that do not start with the gzip header are taken as plain text.
                result = new String(compressed);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Checks the two leading gzip header bytes in little-endian order: the low byte of GZIP_MAGIC,
     * then its high byte. The array needs at least two elements.
     */
    private static boolean isGzipped(byte[] data) {
        return ((data[0] == (byte) (GZIPInputStream.GZIP_MAGIC))
                && (data[1] == (byte) (GZIPInputStream.GZIP_MAGIC >> 8)));
    }

    /**
     * Draws each character uniformly from the 62 digits and ASCII letters, using SecureRandom.
     */
    private static String randomAlphanumeric(int count) {
        SecureRandom rnd = new SecureRandom();
        String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            sb.append(ALPHABET.charAt(rnd.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }

    /**
     * Uses the default locale and time zone; an invalid pattern makes SimpleDateFormat throw.
     */
    public static String formatDate(long timeInMillis, String formatString) {
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat(formatString);
        return sdf.format(timeInMillis);
    }

    /**
     * Any dialog already tracked is dismissed first, so at most one is kept. Failures while
     * showing are ignored, which can leave the field holding a dialog that was never shown.
     */
    public static void showProgressDialog(Context context, String message) {
        dismissProgressDialog();
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Clears the shared reference even when the dialog was not showing, so a later show starts
     * fresh.
     */
    public static void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns null if building fails; callers must check before showing.
     */
    public static MaterialDialog createOkDialog(Context context) {
        MaterialDialog dialog = null;
        try {
            dialog = new MaterialDialog.Builder(context)
                    .cancelable(true)
                    .positiveText(context.getString(R.string.lbl_ok))
                    .build();
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return dialog;
    }

    /**
     * progress(true, 0) makes the progress indicator indeterminate.
     */
    public static MaterialDialog createProgressDialog(Context context) {
        return new MaterialDialog.Builder(context)
                .content(R.string.alert_loading_data)
                .progress(true, 0)
                .build();
    }

    /**
     * Reports only whether the GPS provider is enabled, not the network provider.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The same resource serves as placeholder and error image, so the view shows it even if
     * loading fails. A null context skips loading.
     */
    public static void loadImage(Context context, int resourceId, ImageView imageView) {
        if (context != null) {
            try {
                Glide.with(context)
                        .load(resourceId)
                        .crossFade()
                        .placeholder(resourceId)
                        .error(resourceId)
                        .into(imageView);
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
    }

    /**
     * NFD splits accented letters into base letters plus combining marks, which are then removed.
     * For example, "Hà Nội" becomes "Ha Noi". Any remaining non-ASCII character is dropped.
     */
    public static String removeAccents(String str) {
        try {
            str = Normalizer.normalize(str, Normalizer.Form.NFD);
            // The stroked d has no decomposed form, so NFD leaves it intact and it is mapped to a
            // plain d by hand.
            str = str.replaceAll("đ", "d");
            str = str.replaceAll("Đ", "D");
            str = str.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
            // After this step only ASCII remains, so the \p{M} pass below has nothing left to
            // match.
            str = str.replaceAll("[^\\p{ASCII}]", "");
            str = str.replaceAll("\\p{M}", "");
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Reads cities/<name>.txt from the assets as UTF-8 and joins its lines without separators,
     * then trims the result. A missing file or read error gives an empty string, and the reader is
     * closed in every case.
     */
    public static String readAssetText(Context context, String name) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open(String.format("cities/%s.txt", name)), "UTF-8"));

            String mLine;
            StringBuilder builder = new StringBuilder();
            while ((mLine = reader.readLine()) != null) {
                builder.append(mLine);
            }
            return builder.toString().trim();
        } catch (IOException e) {
            DebugLog.loge(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        return "";
    }

    /**
     * Uses the device's locale-aware date format. If that fails, it falls back to dd/MM/yyyy.
     */
    public static String formatLocalDate(Context context, long date) {
        String format = "";
        try {
            java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context.getApplicationContext());
            format = dateFormat.format(date);
        } catch (Exception e) {
            DebugLog.loge(e);
            format = UtilsLib.getDateTime(date, "dd/MM/yyyy");
        }
        return format;
    }

    /**
     * Joins two values with a comma, for example 21.0 and 105.8 give "21.0,105.8"; a null value
     * appears as the text "null".
     */
    public static String joinValues(Object value1, Object value2) {
        String value = "";
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(value1)
                    .append(",")
                    .append(value2);
            value = builder.toString().trim();
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return value;
    }

    /**
     * Sends the standard widget update broadcast to WidgetProvider for all of its placed widgets.
     */
    public static void updateWidgets(Context context) {
        if (context != null) {
            try {
                Intent updateWidget = new Intent(context, WidgetProvider.class);
                updateWidget.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                int[] ids = widgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class));
                // The broadcast is skipped when no widget instances exist.
                if (ids != null && ids.length > 0) {
                    updateWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                    context.sendBroadcast(updateWidget);
                }
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
    }

    /**
     * commitAllowingStateLoss lets the add go through after the activity state has been saved, but
     * that add can be lost if the state is restored later.
     */
    public static void addFragment(FragmentManager fragmentManager, String tag, Fragment fragment, int containerId) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(containerId, fragment, tag);
        ft.commitAllowingStateLoss();
    }

}
