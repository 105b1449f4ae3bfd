/*
 * Shows hourly weather for one place and moment, fetched on demand. newInstance packs the name,
 * zone, coordinates and a time in seconds into the arguments. onCreate unpacks them and makes a
 * WeatherRequester reporting back to this fragment. onCreateView builds the views and calls
 * loadWeather, which shows cached data from ApplicationModules, reports no network, or starts a
 * request. onSuccess parses the reply, shows it and caches it.
 */
package com.selsatix.weather.free.fragments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.utility.DebugLog;
import com.utility.UtilsLib;
import com.selsatix.weather.free.R;
import com.selsatix.weather.free.adapters.WeatherDetailsAdapter;
import com.selsatix.weather.free.database.ApplicationModules;
import com.selsatix.weather.free.models.weather.DataHour;
import com.selsatix.weather.free.models.weather.WeatherEntity;
import com.selsatix.weather.free.network.RequestType;
import com.selsatix.weather.free.network.WeatherRequester;
import com.selsatix.weather.free.util.AdHelper;
import com.selsatix.weather.free.util.AppUtils;
import com.selsatix.weather.free.weather.WeatherConstants;

import java.util.ArrayList;
import java.util.List;

public class HourlyDetailFragment extends BaseFragment{
    private View rootView;
    private Toolbar toolbar;
    private ListView listView;
    private TextView timeView;
    private TextView addressView;
    private WeatherDetailsAdapter adapter;
    private WeatherRequester request;
    private ArrayList<Object> items = new ArrayList<>();
    private LinearLayout bannerLayout;

    private String timeZone;
    private String addressName;
    private int offset = 0;
    private double latitude;
    private double longitude;
    private long time;

    private View progressBar;

    /**
     * time is in seconds, as the multiplication by 1000 in setupViews shows; timeZone is stored
     * here, but showWeather replaces it with the zone from the response.
     */
    public static HourlyDetailFragment newInstance(String addressName, String timeZone, double latitude, double longitude, long time) {
        Bundle bundle = new Bundle();
        DebugLog.loge("address_name: " + addressName);
        bundle.putString("address_name", addressName);
        bundle.putString("timeZone", timeZone);
        bundle.putDouble("latitude", latitude);
        bundle.putDouble("longitude", longitude);
        bundle.putLong("time", time);

        HourlyDetailFragment fragment = new HourlyDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        // Only a bundle carrying address_name counts; otherwise addressName and request stay null,
        // and onCreateView returns the base class view without loading anything.
        if(bundle != null && bundle.containsKey("address_name")){
            addressName = bundle.getString("address_name");
            timeZone = bundle.getString("timeZone");
            latitude = bundle.getDouble("latitude");
            longitude = bundle.getDouble("longitude");
            time = bundle.getLong("time");

            request = new WeatherRequester(this);
            DebugLog.loge("address_name: " + addressName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if(addressName != null){
            rootView = inflater.inflate(R.layout.fragment_list_hourly, container, false);
            setupViews();
            loadWeather();
            view = rootView;
        }else{
            view = super.onCreateView(inflater, container, savedInstanceState);
        }

        return view;
    }

    private void setupViews(){

        progressBar = rootView.findViewById(R.id.progressBar);
        toolbar = rootView.findViewById(R.id.toolbar_hourly);
        addressView = rootView.findViewById(R.id.tv_address_name);
        timeView = rootView.findViewById(R.id.tv_hourly_time);
        listView = rootView.findViewById(R.id.lvHour);
        bannerLayout = rootView.findViewById(R.id.ll_banner_bottom);
        setupBanner();
        progressBar.setVisibility(View.VISIBLE);
        addressView.setText(addressName);
        // Multiplied by 1000 because time is in seconds and the formatter takes milliseconds, so
        // 1500000000 becomes 1500000000000.
        timeView.setText( getContext().getString(R.string.title_hourly_weather) + " " + AppUtils.formatLocalDate(getContext(), time*1000));

        ((AppCompatActivity) getContext()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getContext()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        ((AppCompatActivity) getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void loadWeather(){
        // Cached data is shown at once; with no cache and no network a toast appears and the
        // spinner hides; otherwise the request runs and the spinner stays until onSuccess or
        // onError.
        WeatherEntity ent = ApplicationModules.getInstance().getHourlyWeatherData(getContext(), time);
        if(ent != null){
            progressBar.setVisibility(View.GONE);
            showWeather(ent);
        } else if(!UtilsLib.isNetworkConnect(getContext())){
            UtilsLib.showToast(getContext(), getContext().getString(R.string.network_not_found));
            progressBar.setVisibility(View.GONE);
        } else{
            request.getHourlyWeatherData(latitude, longitude, time);
        }
    }

    public void setupBanner() {
        AdHelper.showBannerAd(bannerLayout, WeatherConstants.bannerAd);
    }

    /**
     * A null list leaves the previous items untouched instead of clearing them.
     */
    private void updateItems(List<DataHour> data) {

        if(data != null) {
            items.clear();
            items.addAll(data);
            AppUtils.insertAdsIntoList(items);
        }
    }

    public void showWeather(WeatherEntity ent) {
        if(ent != null)
        {
            // An offset string that does not parse keeps the previous offset, 0 at first: "7"
            // gives 7, but "5.5" leaves it unchanged.
            try {
                offset = Integer.parseInt(ent.getOffset());
            } catch (NumberFormatException ignored) {}
            updateItems(ent.getHourly().getData());
            timeZone = ent.getTimezone();
            // Hourly rows go in the adapter's first list slot with null in the second, and the
            // zone comes from the entity rather than from the arguments.
            adapter = new WeatherDetailsAdapter(getActivity(), items, null, ent.getTimezone(), offset, WeatherConstants.hourlyItemType, isTemperatureFahrenheit(), isDistanceMetric(), isTimeFormat());
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            if(items.size() == 0){
                listView.setVisibility(View.GONE);
                activity.setWeatherBackground(R.drawable.bg1);
            }else{
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSuccess(RequestType requestType, String responseData, String tag) {
        super.onSuccess(requestType, responseData, tag);
        progressBar.setVisibility(View.GONE);
        if (requestType.equals(RequestType.WEATHER_REQUEST_HOURLY)) {
            request.setPending(false);
            WeatherEntity weather = AppUtils.parseWeather(responseData);
            if(weather != null) {
                try {
                    // Replies without a currently block are neither shown nor cached; an exception
                    // while showing or saving is logged and swallowed, so a failed save leaves the
                    // shown data in place.
                    if(weather.getCurrently() != null) {
                        showWeather(weather);
                        // Saved under the tag passed back with the reply.
                        ApplicationModules.getInstance().saveHourlyWeatherData(getContext(), tag, weather);
                    }
                } catch (Exception ex) {
                    DebugLog.loge(ex);
                }

            }
        }
    }

    @Override
    public void onError(RequestType requestType, int error, String errorMsg) {
        super.onError(requestType, error, errorMsg);
        // Errors only hide the spinner; this override neither clears the pending flag nor shows a
        // message.
        progressBar.setVisibility(View.GONE);
    }
}
