/*
 * Keeps an ongoing temperature notification with id 1122 in step with saved or fetched weather.
 * Each intent runs refreshWeather on the IntentService worker thread: it picks an address, draws
 * the database entry at once, and returns if that entry is under five minutes old. Otherwise it
 * requests fresh data when online. onSuccess parses the response, redraws the notification and
 * saves the entity with a new timestamp. updateNotification reads the display, unit and
 * time-format preferences on every call and cancels the notification when the display setting is
 * off. The address, addressFormatted and weatherEntity fields carry state from refreshWeather to
 * those callbacks.
 */
package com.selsatix.weather.free.service;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.RemoteViews;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.utility.DebugLog;
import com.utility.UtilsLib;
import com.selsatix.weather.free.MainActivity;
import com.selsatix.weather.free.R;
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

public class NotificationService extends IntentService implements Response.ErrorListener,
        WeatherListener {


    private Address address;
    private String addressFormatted;
    private WeatherEntity weatherEntity;

    /**
     * The name given to the superclass names the worker thread.
     */
    public NotificationService() {
        super(NotificationService.class.getSimpleName());
        address = new Address();

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        refreshWeather();

    }

    public void refreshWeather() {
        boolean isCurrentLocation = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION",
                this);
        NotificationAddressToken notificationAddressToken = new NotificationAddressToken(this);
        Type type = notificationAddressToken.getType();
        // Cleared on every refresh, so an address from an earlier intent cannot be reused when no
        // address is found now.
        address=null;
        if (isCurrentLocation) {
            address = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", type, this);
        } else{
            if(Preference.getAddressList(this)!=null && Preference.getAddressList(this).size()>0){
                address = Preference.getAddressList(this).get(0);
            }
        }

        if (address == null) {
            // Without any address the notification is removed, and the geometry check below skips
            // the rest.
            NotificationManagerCompat.from(this).cancel(1122);
        }
        if (address != null && address.getGeometry() != null && address.getGeometry()
                .getLocation() != null) {
            // Kept in a field because updateNotification writes it into the layout.
            addressFormatted = address.getFormatted_address();
            double latitude = address.getGeometry().getLocation().getLat();
            double longitude = address.getGeometry().getLocation().getLng();

            weatherEntity = ApplicationModules.getInstance().getWeatherData(this,
                    latitude, longitude);

            if (weatherEntity != null) {
                // A saved entry is shown before any network request, even when it is older than
                // five minutes.
                updateNotification();

                // Cached data younger than five minutes is used as is
                if (System.currentTimeMillis() - weatherEntity.getUpdatedTime() < 300000L) {
                    DebugLog.loge("\nUse data in DB - Data updated: " + UtilsLib.getDateTime(weatherEntity
                            .getUpdatedTime(), "dd-MM-yyyy HH:mm:ss"));
                    return;
                }
            }
            // Offline, the notification keeps the saved data drawn above, or stays unchanged when
            // none was found.
            if (AppUtils.isNetworkConnected(this)) {
                    WeatherRequester weatherRequester = new WeatherRequester(RequestType
                            .NOTIFI_TEMP_WEATHER, this);

                    // The response is delivered to onSuccess with RequestType.NOTIFI_TEMP_WEATHER.
                    weatherRequester.getWeatherData(latitude, longitude,-1L);


            }
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void updateNotification() {
        // When this setting is off, the notification is cancelled no matter what weather is held.
        boolean isDisplayCurrentTemp = PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", this);
        if (!isDisplayCurrentTemp) {
            NotificationManagerCompat.from(this).cancel(1122);
        } else if(weatherEntity!=null){
                Currently currently;
                int temperature;
                String actualTemp;
                currently = weatherEntity.getCurrently();

                // The preference is a string; only "true" selects Fahrenheit, and any other value,
                // or null, gives Celsius.
                boolean isFahrenheit = Boolean.parseBoolean(PreferenceHelper.getStringKey
                        ("KEY_TEMPERATURE", this));
                if (isFahrenheit) {
                    // The stored temperature is in Fahrenheit, so it is only rounded here; the
                    // Celsius branch converts it first.
                    temperature = (int) Math.round(currently.getTemperature());
                    actualTemp = temperature + "°F ";
                    actualTemp += ("(" + AppUtils.translateCondition(currently.getSummary(), this) +")");
                    // Negative temperatures get their own icon levels
                    if (-130 <= temperature && temperature <= -1) {
                        // This value becomes the small-icon level, not the shown text: -5 °F
                        // becomes 145, -1 becomes 141, and values below -130 stay negative.
                        temperature = 140 - temperature;
                    }
                } else {
                    temperature = (int) Math.round(AppUtils.fahrenheitToCelsius(currently
                            .getTemperature()));

                    actualTemp = temperature + "°C ";
                    actualTemp += ("(" + AppUtils.translateCondition(currently.getSummary(), this) + ")");

                    // Negative temperatures get their own icon levels
                    if (-60 <= temperature && temperature <= -1) {
                        // Example: -5 °C becomes 65 and -1 becomes 61; the text built above still
                        // shows the real reading.
                        temperature = 60 - temperature;
                    }
                }

                RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout
                        .custom_layout_notification);

                Intent notificationIntent = new Intent(this, MainActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Request code 0 and no flags; the tap opens MainActivity in a new task.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                        notificationIntent, 0);

                Notification.Builder notificationBuilder = new Notification.Builder(this);

                if (isFahrenheit) {
                    // The level picks the entry of a level-list drawable, so the status-bar icon
                    // shows the number for this temperature.
                    notificationBuilder.setSmallIcon(R.drawable.temp_image_f, temperature);
                } else {
                    notificationBuilder.setSmallIcon(R.drawable.temp_image_c, temperature);
                }
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setContentIntent(pendingIntent);
                notificationBuilder.setContent(notificationView);
                notificationBuilder.setOngoing(true);

                String currentTime = UtilsLib.getDateTime(System.currentTimeMillis(),
                        "HH:mm");

                // With the 12-hour setting, 21:05 is shown as 09:05 PM.
                if (usesTwelveHourFormat()) {
                    currentTime = UtilsLib.getDateTime(System.currentTimeMillis(),
                            "hh:mm a");
                }

                notificationView.setTextViewText(R.id.tv_temperature_second, actualTemp);
                notificationView.setTextViewText(R.id.tv_address_second, addressFormatted);
                notificationView.setImageViewResource(R.id.iv_large_weather,
                        AppUtils.getMaxIconRes(currently.getIcon()));
                notificationView.setImageViewResource(R.id.iv_small_weather,
                        AppUtils.getMinIconRes(currently.getIcon()));
                notificationView.setTextViewText(R.id.tv_time_system, currentTime);
                Notification notification = notificationBuilder.build();
                // This assignment replaces every flag the builder set, leaving only FLAG_NO_CLEAR.
                notification.flags = Notification.FLAG_NO_CLEAR;

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                // The id matches the cancel calls, so each call replaces the previous notification
                // in place.
                notificationManager.notify(1122, notification);

        }
    }

    /**
     * Same parsing as the unit setting: only the string "true" selects the 12-hour format.
     */
    public boolean usesTwelveHourFormat() {
        return Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TIME_FORMAT", this));
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onSuccess(RequestType requestType, String jsonResponse, String extra) {
        // Responses for other request types are ignored.
        if (requestType.equals(RequestType.NOTIFI_TEMP_WEATHER)) {
            weatherEntity = AppUtils.parseWeather(jsonResponse);
            // Redrawn before the timestamp is set; with a null parse result only the setting-off
            // cancel can take effect.
            updateNotification();
            if (weatherEntity != null) {
                weatherEntity.setUpdatedTime(System.currentTimeMillis());
                if (this.address != null) {
                    weatherEntity.setAddressFormatted(this.address.getFormatted_address());
                    // Unlike the lock screen, the coordinates are passed here as strings.
                    ApplicationModules.getInstance().saveWeatherData(this,String.valueOf(
                            this.address.getGeometry().getLocation().getLat()), String
                            .valueOf(this.address.getGeometry().getLocation().getLng()), weatherEntity);

                }
            }
        }
    }

    @Override
    public void onError(RequestType requestType, int statusCode, String errorMessage) {

    }
}
