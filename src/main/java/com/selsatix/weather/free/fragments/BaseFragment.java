/*
 * Base fragment that gives empty implementations of the network error, weather, forecast, alert
 * and settings-change callbacks, so subclasses override only the ones they use. In onCreate each
 * instance creates its own WeatherController, built with this fragment, and registers itself with
 * the temperature, distance and time-format updaters. onDestroy unregisters it from the same
 * three. It also reads the stored time-format, temperature and distance flags, and takes its
 * Context from the BaseActivity instance rather than from its host.
 */
package com.selsatix.weather.free.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selsatix.weather.free.MainActivity;
import com.selsatix.weather.free.activities.BaseActivity;
import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.network.RequestType;
import com.selsatix.weather.free.network.WeatherListener;
import com.selsatix.weather.free.weather.WeatherController;
import com.selsatix.weather.free.weather.forecast.alert.AlertListener;
import com.selsatix.weather.free.weather.forecast.daily.DailyForecastListener;
import com.selsatix.weather.free.weather.forecast.hourly.HourlyForecastListener;
import com.selsatix.weather.free.weather.WeatherConstants.DistanceUpdater;
import com.selsatix.weather.free.weather.WeatherConstants.TemperatureUpdater;
import com.selsatix.weather.free.weather.WeatherConstants.TimeFormatUpdater;

public class BaseFragment extends Fragment implements Response.ErrorListener, WeatherListener, DailyForecastListener, HourlyForecastListener, AlertListener {

    private WeatherController weatherController;
    /**
     * Taken once at construction, so it holds whatever instance getMainInstance returned then.
     */
    public MainActivity activity = MainActivity.getMainInstance();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any subclass that overrides onCreate must call super, or it gets no controller and no
        // updater registration.
        weatherController = new WeatherController(this);

        TemperatureUpdater.register(this);
        DistanceUpdater.register(this);
        TimeFormatUpdater.register(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters from the same three updaters registered in onCreate; keep both lists
        // identical when adding one.
        TemperatureUpdater.unregister(this);
        DistanceUpdater.unregister(this);
        TimeFormatUpdater.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSuccess(RequestType action, String json, String city) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    public void onError(RequestType action, int code, String message) {
    }

    /**
     * Replaces Fragment.getContext, so every getContext call here and in subclasses that don't
     * override it returns BaseActivity.getInstance(), not the activity this fragment is attached
     * to.
     */
    @Override
    public Context getContext() {
        return BaseActivity.getInstance();
    }

    @Override
    public void onTemperatureChanged() {

    }

    @Override
    public void onDistanceChanged() {

    }

    @Override
    public void onAlertUpdated() {

    }


    /**
     * Stored strings are parsed, so "true" gives true and a missing key ("fail") or any other text
     * gives false.
     */
    public boolean isTimeFormat() {
        return Boolean.parseBoolean(
                PreferenceHelper.getStringKey("KEY_TIME_FORMAT", getContext()));
    }


    public boolean isTemperatureFahrenheit() {
        return Boolean.parseBoolean(
                PreferenceHelper.getStringKey("KEY_TEMPERATURE", getContext()));
    }


    public boolean isDistanceMetric() {
        return Boolean.parseBoolean(
                PreferenceHelper.getStringKey("KEY_DISTANCE", getContext()));
    }

    /**
     * The empty-string prefix turns a null message into the text "null" instead of passing null to
     * makeText.
     */
    public void showToast(String mess) {
        Toast.makeText(MainActivity.getMainInstance(), "" + mess, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTimeFormatChanged() {

    }

}
