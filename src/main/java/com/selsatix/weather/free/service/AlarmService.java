/*
 * Runs when an alarm intent arrives and, only within the first five minutes of the requested hour,
 * posts a notification showing the current weather for the user's chosen place. onHandleIntent
 * checks the hour, and fetchWeather finds the place in preferences and shows cached data at once.
 * A network request is made only when that cache is missing or older than five minutes. Its reply
 * comes back through onSuccess, which rebuilds the same notification and stores the fresh data.
 * The fields address and weatherEntity carry state between fetchWeather, showNotification and
 * onSuccess, so fetchWeather must run before the callback.
 */
package com.selsatix.weather.free.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.NotificationCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.utility.DebugLog;
import com.utility.UtilsLib;
import com.selsatix.weather.free.MainActivity;
import com.selsatix.weather.free.database.ApplicationModules;
import com.selsatix.weather.free.database.Preference;
import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.models.Location.Address;
import com.selsatix.weather.free.models.weather.Currently;
import com.selsatix.weather.free.models.weather.WeatherEntity;
import com.selsatix.weather.free.network.RequestType;
import com.selsatix.weather.free.network.WeatherListener;
import com.selsatix.weather.free.network.WeatherRequester;
import com.selsatix.weather.free.util.AppUtils;

import java.lang.reflect.Type;

public class AlarmService extends IntentService implements Response.ErrorListener, WeatherListener {

    /**
     * Formatted address of the chosen place, used as the notification title; fetchWeather sets it
     * before it calls showNotification.
     */
    private String locationName;
    /**
     * Place chosen by fetchWeather; onSuccess reads it to label and key the saved weather data, so
     * it has to be the place the request was sent for.
     */
    private Address address = new Address();
    /**
     * Weather last shown or fetched; showNotification posts nothing while it is null.
     */
    private WeatherEntity weatherEntity;

    /**
     * The default constructor. It should not be referred explicitly.
     */
    public AlarmService() {
        // The simple class name is used as the IntentService worker thread name.
        super(AlarmService.class.getSimpleName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        int hour;
        int currentHour;
        int currentMinutes;

        if (intent != null && intent.getExtras() != null) {

            if (intent.getExtras().containsKey("HOUR_OF_DAY")) {

                hour = intent.getExtras().getInt("HOUR_OF_DAY");

                // The current hour and minute are read by formatting now with the patterns HH and
                // mm and parsing the text back to int.
                currentHour = Integer.parseInt(UtilsLib.getDateTime(System.currentTimeMillis(), "HH"));

                currentMinutes = Integer.parseInt(UtilsLib.getDateTime(System.currentTimeMillis(), "mm"));

                DebugLog.loge("hour: " + hour);
                DebugLog.loge("currentHour: " + currentHour);
                DebugLog.loge("currentMinutes: " + currentMinutes);

                // Runs only in a five-minute window at the start of the requested hour: with hour
                // 7, a run at 07:04 fetches, while one at 07:06 or 08:02 does nothing.
                if (hour == currentHour && currentMinutes <= 5) {
                    fetchWeather();
                }
            }
        }
    }

    private void showNotification() {

        // Create intent that will bring us directly to the main activity
        Intent notificationIntent = new Intent(this, MainActivity.class);

        // Flags allow you to direct how Android starts an activity
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Nothing is posted while there is no weather data, so any earlier notification stays as
        // it was.
        if (weatherEntity != null) {

            Currently currently = weatherEntity.getCurrently();
            // The temperature goes through AppUtils.fahrenheitToCelsius and is then rounded, so a
            // converted 21.6 shows as "22°C (" plus the translated summary and ")".
            String temp = Math.round(AppUtils.fahrenheitToCelsius(currently.getTemperature())) + "°C (" + AppUtils.translateCondition(currently.getSummary(), this) + ")";

            int iconRes = AppUtils.getMaxIconRes(currently.getIcon());

            // NotificationManager accepts notifications and displays them to the user
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // This pending intent will open after notification click
            PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT); //this creates a PendingIntent to be fired when the notification is clicked

            Notification notification = new NotificationCompat.Builder(this)
                    .setContentIntent(pendingNotificationIntent)
                    .setContentTitle(locationName)
                    .setContentText(temp)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(iconRes).build();

            // The fixed id 1100 makes each new notification replace the previous one, and lets
            // fetchWeather cancel it with the same id.
            notificationManager.notify(1100, notification);
        }
    }

    private void fetchWeather() {

        boolean isCurrentLocation;
        AlarmAddressToken token;
        Type type;

        // The flag picks the source of the place: the address object that LocationService saves
        // under KEY_OBJECT_ADDRESS, or else the first entry of the saved address list.
        isCurrentLocation = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", this);

        // The token's Type is passed to getObjectSPR so the stored object can be read back and
        // cast to Address.
        token = new AlarmAddressToken(this);
        type = token.getType();

        // Cleared first so that a place left over from an earlier run is not reused when neither
        // source yields one.
        address = null;

        if (isCurrentLocation) {
            address = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", type, this);
        } else {
            if (Preference.getAddressList(this) != null && Preference.getAddressList(this).size() != 0) {
                address = Preference.getAddressList(this).get(0);
            }
        }

        // With no place to report, any earlier notification is removed rather than left showing
        // old weather.
        if (address == null) {
            NotificationManagerCompat.from(this).cancel(1100);
        }

        if (address != null && address.getGeometry() != null && address.getGeometry().getLocation() != null) {

            locationName = address.getFormatted_address();
            double latitude = address.getGeometry().getLocation().getLat();
            double longitude = address.getGeometry().getLocation().getLng();

            // Cached data for these coordinates is shown right away, before deciding whether to
            // refresh it.
            weatherEntity = ApplicationModules.getInstance().getWeatherData(this, latitude, longitude);

            showNotification();

            // 300000 ms is five minutes: data saved at 10:00:00 is reused until just before
            // 10:05:00. After that a request is sent if the device is online; offline, only the
            // cached notification remains.
            if (weatherEntity != null && ((System.currentTimeMillis() - weatherEntity.getUpdatedTime()) < 300000L)) {

                DebugLog.loge("\nUse data in DB - Data updated: " + UtilsLib.getDateTime(weatherEntity.getUpdatedTime(), "dd-MM-yyyy HH:mm:ss"));
            } else {

                if (AppUtils.isNetworkConnected(this)) {
                    // The reply arrives in onSuccess tagged RequestType.NOTIFI_WEATHER.
                    new WeatherRequester(RequestType.NOTIFI_WEATHER, this).getWeatherData(latitude, longitude, 0L);
                }
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onSuccess(RequestType request, String data, String extra) {

        if (request.equals(RequestType.NOTIFI_WEATHER)) {

            // The parsed data replaces the cached entity and the notification is rebuilt from it;
            // a null parse posts nothing and saves nothing.
            weatherEntity = AppUtils.parseWeather(data);

            showNotification();

            if (weatherEntity != null) {

                long time = System.currentTimeMillis();
                // The five-minute check in fetchWeather compares against the timestamp set here on
                // later runs.
                weatherEntity.setUpdatedTime(time);

                //save data to DB for the loaded address
                if (address != null) {

                    weatherEntity.setAddressFormatted(address.getFormatted_address());

                    String latitude = String.valueOf(address.getGeometry().getLocation().getLat());
                    String longitude = String.valueOf(address.getGeometry().getLocation().getLng());

                    // Stored for the coordinates of the place chosen in fetchWeather, together
                    // with its formatted address, so the next run's getWeatherData lookup can
                    // reuse it.
                    ApplicationModules.getInstance().saveWeatherData(this, latitude, longitude, weatherEntity);
                }
            }
        }
    }

    @Override
    public void onError(RequestType request, int code, String message) {

    }
}
