/*
 * Keeps app widgets current as an unbound Android service. A handler message redraws the widgets
 * every 30 minutes and reschedules itself, while a time-tick receiver redraws them each minute.
 * refreshWidget either resolves the current position or checks cached weather for an address's
 * coordinates and fetches new data once the cache is 30 minutes old. The weather and IP-location
 * callbacks save results, update WidgetStateStore and trigger redraws.
 */
package com.selsatix.weather.free.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.utility.DebugLog;
import com.utility.UtilsLib;
import com.selsatix.weather.free.R;
import com.selsatix.weather.free.database.ApplicationModules;
import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.models.Location.Address;
import com.selsatix.weather.free.models.Location.Geometry;
import com.selsatix.weather.free.models.Location.Location;
import com.selsatix.weather.free.models.LocationNetwork;
import com.selsatix.weather.free.models.weather.WeatherEntity;
import com.selsatix.weather.free.network.LocationDetector;
import com.selsatix.weather.free.network.RequestType;
import com.selsatix.weather.free.network.WeatherListener;
import com.selsatix.weather.free.network.WeatherRequester;
import com.selsatix.weather.free.util.AppUtils;
import com.selsatix.weather.free.util.PermissionHelper;
import com.selsatix.weather.free.widgets.WidgetStateStore;

public class WidgetService extends Service implements Handler.Callback, WeatherListener {
    /**
     * Set to the service in onCreate; the clock receiver and the delayed runnable read it.
     */
    Context context;
    private Handler handler;
    /**
     * Marks the periodic refresh message so it can be replaced or removed on its own.
     */
    private final int refreshMessageId = 0x16;
    private WeatherRequester weatherFetcher;
    private LocationDetector locationFetcher;

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
        this.locationFetcher = new LocationDetector(this);
        this.weatherFetcher = new WeatherRequester(this);
        // First periodic redraw after 1000 * 60 * 30 = 1,800,000 ms.
        scheduleRefresh(1000 * 60 * 30L);
        // If registration throws, the service runs on without per-minute redraws.
        try
        {
            registerReceiver(clockReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only start intents carrying WIDGET_REFRESH act; a missing ADDRESS_ENTITY makes the log
        // line throw, which is caught and logged, so refreshWidget is not reached.
        if (intent != null && intent.getExtras() != null) {
            try {
                Bundle extras = intent.getExtras();
                if (extras.containsKey("WIDGET_REFRESH")) {
                    Address address = (Address) extras.getSerializable("ADDRESS_ENTITY");
                    DebugLog.logd("WIDGET_REFRESH MANUAL: " + address.getFormatted_address());
                    refreshWidget(address);
                }
            } catch (Exception ex) {
                DebugLog.loge(ex);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Stops the periodic cycle so no refresh message fires after destruction.
        this.cancelRefresh();
        try
        {
            unregisterReceiver(clockReceiver);
        }
        catch (Exception ex)
        {
        }
        super.onDestroy();
    }

    /**
     * Acts only with a network, a non-null address and the screen on; otherwise nothing happens.
     * Cached weather younger than 30 minutes is reused, while older or missing data is requested
     * again.
     */
    public void refreshWidget(Address address) {
        if (UtilsLib.isNetworkConnect(context) && address != null) {
            DebugLog.logd("address_id: " + address.getFormatted_address());
            boolean isScreenOn = true;
            try {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // isInteractive exists from Lollipop on; older devices use isScreenOn. If the
                // query throws, the screen is treated as on.
                isScreenOn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? powerManager.isInteractive() : powerManager.isScreenOn();
            } catch (Exception ex) {
            }
            if (!isScreenOn) {
                return;
            }
            {
                // A current-location address without geometry has no coordinates yet, so detection
                // runs, plus LocationService when permission is granted.
                if (address.isCurrentAddress && address.getGeometry() == null) {
                    locationFetcher.detectLocation(context);
                    if (PermissionHelper.getInstance().hasLocationPermission(context)) {
                        Intent locationIntent = new Intent(context, LocationService.class);
                        context.startService(locationIntent);
                    }
                } else {
                    double lat = address.getGeometry().getLocation().getLat();
                    double lon = address.getGeometry().getLocation().getLng();
                    WeatherEntity weatherEntity =
                            ApplicationModules.getInstance().getWeatherData(context, lat, lon);
                    // Either coordinate being exactly 0 skips the refresh altogether.
                    if (lat != 0 && lon != 0) {
                        // Stale at 30 minutes or more: data updated 31 minutes ago is 1,860,000 ms
                        // old, which is at least 1,800,000, so it is fetched again.
                        if (weatherEntity == null ||
                                System.currentTimeMillis() - weatherEntity.getUpdatedTime() >= 1000 * 60 * 30) {
                            weatherFetcher.setExtra(lat + "," + lon);
                            weatherFetcher.getWeatherDataIfStale30(lat, lon, 0);
                        } else {
                            // Fresh cache: drop the widget state kept for this coordinate key and
                            // redraw after one second on this thread's looper.
                            WidgetStateStore.clearAddressFor(AppUtils.joinValues(lat, lon));
                            new Handler().postDelayed(new WidgetRefreshRunnable(this), 1000);
                        }
                    }
                }
            }
        }
    }

    /**
     * Weather responses are stored under extras; IP-location responses become the saved current
     * address and are fed back into refreshWidget.
     */
    @Override
    public void onSuccess(RequestType requestType, String response, String extras) {
        if (requestType.equals(RequestType.WEATHER_REQUEST)) {
            WeatherEntity weatherData = AppUtils.parseWeather(response);
            if (weatherData != null) {
                // This stamp is what the 30-minute staleness check in refreshWidget compares
                // against.
                weatherData.setUpdatedTime(System.currentTimeMillis());
                if (extras != null) {
                    ApplicationModules.getInstance().saveWeatherData(context, extras, weatherData);
                }
                WidgetStateStore.clearAddressFor(extras);
                new Handler().postDelayed(new WidgetRefreshRunnable(this), 1000);
                if (WidgetStateStore.refreshingAddresses.contains(extras)) {
                    WidgetStateStore.refreshingAddresses.remove(extras);
                }
            }
        }else if (requestType.equals(RequestType.CURRENT_LOCATION_IP)) {
            LocationNetwork locationNetwork = parseLocation(response);
            Address address = new Address();
            address.isCurrentAddress = true;
            // If parsing failed, locationNetwork is null and the first call throws; the address
            // then gets a fallback name but no geometry and is not saved, so refreshWidget sends
            // it down the detection path again.
            try {
                address.setFormatted_address(locationNetwork.getCity() + "," + locationNetwork.getCountry());
                address.setGeometry(new Geometry(new Location(locationNetwork.getLatitude(), locationNetwork.getLongitude())));
                PreferenceHelper.saveObjectSPR(address, "KEY_OBJECT_ADDRESS", context);
            } catch (Exception ex) {
                address.setFormatted_address(getString(R.string.txt_advertisement));
            }
            AppUtils.updateWidgets(context);
            refreshWidget(address);
        }
    }

    /**
     * Parses in two steps, text to JsonObject and then to LocationNetwork through the token's
     * captured type; any failure yields null.
     */
    private LocationNetwork parseLocation(String response) {
        LocationNetwork locationNetwork = null;
        try {
            WidgetLocationToken token = new WidgetLocationToken(this);
            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
            locationNetwork = gson.fromJson(jsonObject, token.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return locationNetwork;
    }

    @Override
    public void onError(RequestType requestType, int errorCode, String extras) {
        if (requestType.equals(RequestType.WEATHER_REQUEST)) {
            // A failed weather request marks the key in refreshingAddresses only when no cached
            // data exists for it, then clears its widget state and redraws at once.
            WeatherEntity oldWeatherEntity = ApplicationModules.getInstance().getWeatherData(context, extras);
            if (oldWeatherEntity == null) {
                WidgetStateStore.refreshingAddresses.add(extras);
            }
            WidgetStateStore.clearAddressFor(extras);
            AppUtils.updateWidgets(context);
        }
    }

    /**
     * Replaces any pending refresh.
     */
    public void scheduleRefresh(long delayMillis) {
        // The handler is bound to the looper of the thread making the first call.
        if (handler == null)
            handler = new Handler(this);
        // Removing first keeps at most one refresh message pending.
        handler.removeMessages(refreshMessageId);
        Message msg = new Message();
        msg.what = refreshMessageId;
        handler.sendMessageDelayed(msg, delayMillis);
    }

    public void cancelRefresh() {
        if (handler != null)
            handler.removeMessages(refreshMessageId);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Each firing redraws and schedules the next one 30 minutes later, so the cycle
            // continues until cancelRefresh.
            case refreshMessageId:
                AppUtils.updateWidgets(context);
                if (context != null) {
                    scheduleRefresh(1000 * 60 * 30);
                }
                break;
        }
        return false;
    }

    /**
     * Field initializers run at construction, so the receiver exists before onCreate registers it.
     */
    private BroadcastReceiver clockReceiver = new ClockTickReceiver(this);
}
