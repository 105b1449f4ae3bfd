/*
 * Draws the weather home-screen widgets and handles their button taps. On onUpdate it reads the
 * address count and display preferences into fields, then builds RemoteViews per widget: the
 * chosen address comes from WidgetAddressNavigator, cached weather from ApplicationModules, and
 * the refresh-spinner state from WidgetStateStore. Taps on next, previous and refresh come back to
 * this class as broadcasts carrying an action extra. onReceive routes them to the navigator or
 * starts a WidgetService refresh. Missing or stale weather also starts that service from
 * updateWidget, with the address passed in the intent.
 */
package com.selsatix.weather.free.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.utility.DebugLog;
import com.utility.UtilsLib;
import com.selsatix.weather.free.R;
import com.selsatix.weather.free.activities.SettingActivity;
import com.selsatix.weather.free.util.DateFormatUtil;
import com.selsatix.weather.free.util.AppUtils;
import com.selsatix.weather.free.database.ApplicationModules;
import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.models.Location.Address;
import com.selsatix.weather.free.models.weather.WeatherEntity;
import com.selsatix.weather.free.service.WidgetService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class WidgetProvider extends AppWidgetProvider {

    /**
     * These four fields are filled by loadPreferences and onUpdate before updateWidget runs. A
     * call that skips those steps draws with the defaults shown here.
     */
    private String temperatureUnit = "C";             //Celsius, Fahrenheit
    private String timeFormat = "12h";                  //12h, 24h
    private String distanceUnit = "Kmh";                //Kmh, Mph
    /**
     * Holds the size of the address list read in onUpdate. updateWidget hides the next/previous
     * controls when it is 0 or 1.
     */
    private int addressCount = 0;

    private WidgetAddressNavigator addressNavigator;

    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        if (addressNavigator == null) {
            addressNavigator = new WidgetAddressNavigator();
        }

        String coordinates;

        int lastPosition = WidgetStateStore.getWidgetAddressPosition(context, appWidgetId);
        // The stored position may be -1 or out of range. selectAddress clamps it and saves the
        // result before returning the address.
        Address address = addressNavigator.selectAddress(context, lastPosition, appWidgetId);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.view_widget);

        if (address == null) {
            // The RemoteViews built above is discarded in favour of the empty layout.
            views = buildEmptyViews(context, appWidgetId);
        } else {
            boolean refreshStarted = false;
            coordinates = WidgetAddressNavigator.addressId(address);
            // An address without geometry gets no weather lookup. It falls into the no-data branch
            // below, with an empty coordinates id.
            WeatherEntity data = address.getGeometry() == null ? null
                    : addressNavigator.getWeather(context, address.getGeometry().getLocation().getLat(), address.getGeometry().getLocation().getLng());

            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMMM");
            String date = format.format(Calendar.getInstance().getTime());
            String time = UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm");

            // Device-clock time is the first guess. When weather data exists, it is replaced below
            // with the address's local time.
            views.setTextViewText(R.id.tv_date_time, timeFormat.equals("12h") ? UtilsLib.getDateTime(System.currentTimeMillis(), "hh:mm a") : time);
            views.setTextViewText(R.id.tv_day_widget, date);
            views.setTextViewText(R.id.tv_address_widget, address.getFormatted_address());
            views.setImageViewResource(R.id.iv_default_background_widget, R.drawable.partly_cloudy_day_widget_bg);


            if (data != null) {

                int timeOffset = 0;
                try {
                    // A missing or non-numeric offset throws, is logged, and leaves an offset of
                    // 0.
                    timeOffset = Integer.parseInt(data.getOffset());
                } catch (Exception ex) {
                    DebugLog.loge(ex);
                }
                String timeStr = DateFormatUtil.formatCurrentTime(timeOffset, "HH:mm");
                views.setTextViewText(R.id.tv_date_time, timeFormat.equals("12h") ? DateFormatUtil.formatCurrentTime(timeOffset, "hh:mm a") : timeStr);

                views.setTextViewText(R.id.tv_address_widget, address.getFormatted_address());
                views.setTextViewText(R.id.tv_summary_widget, AppUtils.translateCondition(data.getCurrently().getSummary(), context));
                views.setImageViewResource(R.id.iv_weather_status_widget, AppUtils.getMinIconRes(data.getCurrently().getIcon()));
                views.setImageViewResource(R.id.iv_default_background_widget, AppUtils.getWidgetBackgroundRes(data.getCurrently().getIcon()));

                if (temperatureUnit.equals("C")) {
                    // The temperature is rounded before the conversion and again after it: 71.6
                    // rounds to 72 before being passed in. Under "F" the stored value is shown
                    // only rounded.
                    views.setTextViewText(R.id.tv_temperature_widget, Math.round(AppUtils.fahrenheitToCelsius(Math.round(data.getCurrently().getTemperature()))) + "");
                    views.setTextViewText(R.id.tv_temperature_type, "O" + " " + "C");
                } else {
                    views.setTextViewText(R.id.tv_temperature_widget, Math.round(data.getCurrently().getTemperature()) + "");
                    views.setTextViewText(R.id.tv_temperature_type, "O" + " " + "F");
                }

                views.setImageViewBitmap(R.id.iv_background_widget, null);

                // refresh data older than 30 minutes
                if (System.currentTimeMillis() - data.getUpdatedTime() >= 1800000L) {
                    startRefresh(context, address);
                }

            } else {
                // The refreshingAddresses check stops a new service start on each redraw for an
                // address already listed. refreshStarted forces the spinner on for this render.
                if (!WidgetStateStore.refreshingAddresses.contains(coordinates)) {
                    startRefresh(context, address);
                    refreshStarted = true;
                }

                // The address text set above is overwritten with a dash placeholder while data is
                // missing.
                views.setTextViewText(R.id.tv_address_widget, "--");
                views.setTextViewText(R.id.tv_summary_widget, "--");
                views.setImageViewResource(R.id.iv_weather_status_widget, AppUtils.getMinIconRes(""));
                views.setImageViewResource(R.id.iv_default_background_widget, AppUtils.getWidgetBackgroundRes(""));
                views.setTextViewText(R.id.tv_temperature_widget, "");
                views.setTextViewText(R.id.tv_temperature_type, "");
            }

            // These actions are read back in onReceive. createActionIntent gives each button and
            // widget its own intent action, so the shared request code 0 does not merge them.
            PendingIntent nextIntent = createActionIntent(context, appWidgetId, "WIDGET_NEXT");
            PendingIntent previousIntent = createActionIntent(context, appWidgetId, "WIDGET_PREVIOUS");
            PendingIntent refreshIntent = createActionIntent(context, appWidgetId, "WIDGET_REFRESH");
            views.setOnClickPendingIntent(R.id.iv_next_widget, nextIntent);
            views.setOnClickPendingIntent(R.id.iv_previous_widget, previousIntent);
            views.setOnClickPendingIntent(R.id.iv_refresh_widget, refreshIntent);

            if (addressCount <= 1) {
                views.setViewVisibility(R.id.iv_next_widget, View.GONE);
                views.setViewVisibility(R.id.iv_previous_widget, View.GONE);
                views.setViewVisibility(R.id.tv_next_widget, View.GONE);
                views.setViewVisibility(R.id.tv_previous_widget, View.GONE);
            } else {
                views.setViewVisibility(R.id.iv_next_widget, View.VISIBLE);
                views.setViewVisibility(R.id.iv_previous_widget, View.VISIBLE);
                views.setViewVisibility(R.id.tv_next_widget, View.VISIBLE);
                views.setViewVisibility(R.id.tv_previous_widget, View.VISIBLE);
            }

            DebugLog.loge("isWidgetRefreshing: " + WidgetStateStore.isWidgetRefreshing(appWidgetId));
            // The spinner is shown while WidgetStateStore holds a non-empty address id for this
            // widget, as set by the refresh action in onReceive.
            if (WidgetStateStore.isWidgetRefreshing(appWidgetId)) {
                views.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                views.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
            } else {
                views.setViewVisibility(R.id.iv_refresh_widget, View.VISIBLE);
                views.setViewVisibility(R.id.iv_refresh_widget_animation, View.GONE);
            }

            if (refreshStarted) {
                views.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                views.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
            }

            Intent launchActivityIntent = new Intent(context, SettingActivity.class);
            // Intents that differ only in extras match as PendingIntents. Setting the action to
            // the widget id keeps one launch intent per widget under FLAG_UPDATE_CURRENT.
            launchActivityIntent.setAction(String.valueOf(appWidgetId));
            launchActivityIntent.putExtra("KEY_LOCATION_WIDGET", address.getFormatted_address());
            launchActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent launchActivityPending = PendingIntent.getActivity(context, 0,
                    launchActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.ll_widget, launchActivityPending);
        }

        // Pushes this widget's views, either the full layout or the empty one.
        appWidgetManager.updateAppWidget(appWidgetId, views);

    }

    public void loadPreferences(Context context) {
        // Boolean.parseBoolean gives false for null or any text other than "true" in any case. A
        // missing key therefore means 24h, C and Mph.
        if (Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TIME_FORMAT", context)))
            timeFormat = "12h";
        else
            timeFormat = "24h";

        if (Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TEMPERATURE", context)))
            temperatureUnit = "F";
        else
            temperatureUnit = "C";

        if (Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_DISTANCE", context)))
            distanceUnit = "Kmh";
        else
            distanceUnit = "Mph";
    }

    public RemoteViews buildEmptyViews(Context context, int appWidgetId) {
        // Shown when there are no saved addresses. Date and time come from the device clock, using
        // the timeFormat field for 12h or 24h.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.view_widget_empty);
        views.setTextViewText(R.id.tv_day_widget_empty, UtilsLib.getDateTime(System.currentTimeMillis(), "EEE, dd MMMM"));
        views.setImageViewResource(R.id.iv_background_widget_empty, R.drawable.partly_cloudy_day_widget_bg);

        if (timeFormat.equals("12h"))
            views.setTextViewText(R.id.tv_time_widget_empty, UtilsLib.getDateTime(System.currentTimeMillis(), "hh:mm a"));
        else
            views.setTextViewText(R.id.tv_time_widget_empty, UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm"));

        Intent launchActivityIntent = new Intent(context, SettingActivity.class);
        launchActivityIntent.setAction(String.valueOf(appWidgetId));
        // Unlike the full layout, this intent carries the widget id extra instead of the address
        // text.
        launchActivityIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        launchActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent launchActivityPending = PendingIntent.getActivity(context, 0,
                launchActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.ll_widget_empty, launchActivityPending);

        return views;
    }

    private PendingIntent createActionIntent(Context context, int appWidgetId, String action) {
        // getClass() sends the broadcast back to this provider, where onReceive reads the action
        // extra and the widget id.
        Intent intent = new Intent(context, getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("com.selsatix.weather.freeWIDGET_ACTION", action);
        // The action string is combined with the widget id so the button intents of different
        // widgets stay distinct PendingIntents.
        intent.setAction(action + String.valueOf(appWidgetId));
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void startRefresh(Context context, Address address) {
        Intent intent = new Intent(context, WidgetService.class);
        intent.putExtra("WIDGET_REFRESH", "WIDGET_REFRESH");
        // The service receives the whole address in the intent. Nothing here adds it to
        // refreshingAddresses.
        intent.putExtra("ADDRESS_ENTITY", address);
        context.startService(intent);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        try {
            // Any failure to start the service is swallowed, so enabling the first widget still
            // succeeds.
            context.startService(new Intent(context, WidgetService.class));
        } catch (Exception e) {
        }
    }

    @Override
    public void onDisabled(Context context) {
        try {
            // Runs when the last widget is removed. It wipes the stored widget entries and
            // in-memory maps, then stops the service only if it is running.
            WidgetStateStore.resetWidgetState(context);
            if (AppUtils.isServiceRunning(context, WidgetService.class)) {
                context.stopService(new Intent(context, WidgetService.class));
            }
        } catch (Exception e) {
        }
        super.onDisabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Count and preferences are read once, before the loop, because updateWidget reads both
        // through fields.
        addressCount = ApplicationModules.getAddressList(context).size();

        loadPreferences(context);

        // Each widget is drawn in its own try, so one failing widget does not stop the rest from
        // updating.
        for (int appWidgetId : appWidgetIds) {
            try {
                updateWidget(context, appWidgetManager, appWidgetId);
            } catch (Exception ex) {
                DebugLog.loge(ex);
            }
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling the superclass first lets standard widget broadcasts reach onUpdate, onEnabled
        // and onDisabled. The code below only acts on intents carrying the action extra.
        super.onReceive(context, intent);

        if (intent == null || intent.getExtras() == null) {
            return;
        }

        Bundle extra = intent.getExtras();
        // Stays -1 when the id extra is absent.
        int appWidgetId = -1;
        String action = "";
        if (extra.containsKey("com.selsatix.weather.freeWIDGET_ACTION")) {
            action = String.valueOf(extra.getString("com.selsatix.weather.freeWIDGET_ACTION", ""));
        }

        if (extra.containsKey(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            appWidgetId = extra.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        if (!action.isEmpty()) {
            DebugLog.loge("[" + appWidgetId + "]" + ": " + action);
            if (addressNavigator == null) {
                addressNavigator = new WidgetAddressNavigator();
            }
            if (action.equals("WIDGET_NEXT")) {
                addressNavigator.showNextAddress(context, appWidgetId);
            }

            if (action.equals("WIDGET_PREVIOUS")) {
                addressNavigator.showPreviousAddress(context, appWidgetId);
            }

            if (action.equals("WIDGET_REFRESH")) {
                // The refresh action works by stored address id, the same "lat,lng" form as
                // WidgetAddressNavigator.addressId.
                String addressId = WidgetStateStore.getWidgetAddressId(context, appWidgetId);
                if (WidgetStateStore.refreshingAddresses.contains(addressId)) {
                    // Dropping the id from refreshingAddresses lets a later redraw with no data
                    // start a refresh for it again.
                    WidgetStateStore.refreshingAddresses.remove(addressId);
                }
                // Marks this widget as refreshing so the redraw below shows the spinner.
                WidgetStateStore.setWidgetAddress(appWidgetId, addressId);
                AppUtils.updateWidgets(context);

                // An empty id, for a current place not yet found, fails to parse and gives null,
                // so no refresh is started.
                Address savedAddress = findAddressByCoordinates(context, addressId);
                if (savedAddress != null) {
                    startRefresh(context, savedAddress);
                }
            }

        }
    }

    public Address findAddressByCoordinates(Context context, String coordinates) {
        Address data = null;

        try {
            List<Address> addList = ApplicationModules.getAddressList(context);
            // "".split gives one empty part, and parseDouble then throws. A single part without a
            // comma fails on index 1. Both land in the outer catch, are logged, and give null.
            String[] coordinatesArr = coordinates.split("\\,");
            double latitude = Double.parseDouble(coordinatesArr[0]);
            double longitude = Double.parseDouble(coordinatesArr[1]);

            for (int j = 0; j < addList.size(); j++) {
                try {

                    // Coordinates must match exactly as doubles. An entry whose geometry is null
                    // throws and is skipped by the inner catch, and the first match wins.
                    if (addList.get(j).getGeometry().getLocation().getLat() == latitude
                            && addList.get(j).getGeometry().getLocation().getLng() == longitude) {
                        data = addList.get(j);
                        break;
                    }

                } catch (Exception ex) {
                }
            }

        } catch (Exception ex) {
            DebugLog.loge(ex);
        }

        return data;
    }

}
