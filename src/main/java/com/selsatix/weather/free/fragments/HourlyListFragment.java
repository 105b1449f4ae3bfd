/*
 * Lists hourly forecasts handed over in the arguments, mixed with ads, under its own toolbar and
 * above a banner ad. onCreateView marks the hourly screen as opened and counts the visit. Then
 * setupViews reads the arguments, builds items and binds a WeatherDetailsAdapter. Temperature,
 * distance and time-format changes each bind a new adapter over the same items so it picks up the
 * new flags.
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

import com.selsatix.weather.free.R;
import com.selsatix.weather.free.adapters.WeatherDetailsAdapter;
import com.selsatix.weather.free.models.weather.DataHour;
import com.selsatix.weather.free.util.AdHelper;
import com.selsatix.weather.free.util.AppUtils;
import com.selsatix.weather.free.weather.WeatherConstants;

import java.util.ArrayList;

public class HourlyListFragment extends BaseFragment {
    private View rootView;
    private Toolbar toolbar;
    private ListView listView;
    private TextView timeView;
    private TextView addressView;
    private WeatherDetailsAdapter adapter;
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * Replaced by the KEY_HOURLY list from the arguments, which may be null; updateItems checks
     * for that.
     */
    private ArrayList<DataHour> hourlyData = new ArrayList<>();
    private LinearLayout bannerLayout;

    private int offset = 0;
    private String timeZone;
    private String addressName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_hourly, container, false);

        WeatherConstants.hourlyOpened = true;
        WeatherConstants.detailOpenCount += 1;

        setupViews();

        return rootView;
    }

    private void updateItems() {
        // With null hourly data, items stays empty and the screen shows the empty state set up
        // below.
        if(hourlyData != null) {
            items.clear();
            items.addAll(hourlyData);
            AppUtils.insertAdsIntoList(items);
        }
    }

    private void setupViews() {
        toolbar = rootView.findViewById(R.id.toolbar_hourly);
        addressView = rootView.findViewById(R.id.tv_address_name);
        timeView = rootView.findViewById(R.id.tv_hourly_time);
        listView = rootView.findViewById(R.id.lvHour);
        bannerLayout = rootView.findViewById(R.id.ll_banner_bottom);

        ((AppCompatActivity) getContext()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getContext()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        ((AppCompatActivity) getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupBanner();
        // An arguments bundle is required; the hourly list is read and turned into items before
        // the other keys, and a missing KEY_OFFSET reads as 0.
        Bundle bundle = getArguments();
        hourlyData = (ArrayList<DataHour>) bundle.getSerializable("KEY_HOURLY");
            updateItems();
        timeZone =  bundle.getString("KEY_TIMEZONE");
        offset = bundle.getInt("KEY_OFFSET");
        addressName = bundle.getString("KEY_ADDRESS_NAME");
        addressView.setText(addressName);
        // Shows only the title, unlike the detail screen, which appends a date.
        timeView.setText(getContext().getString(R.string.title_hourly_weather));

        // Hourly rows go in the adapter's first list slot with null in the second, and the unit
        // and time-format flags are read once here.
        adapter = new WeatherDetailsAdapter(getActivity(), items, null, timeZone, offset, WeatherConstants.hourlyItemType, isTemperatureFahrenheit(), isDistanceMetric(), isTimeFormat());
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // An empty list hides the ListView and sets the bg1 background on the host activity.
        if(items.size() == 0){
            listView.setVisibility(View.GONE);
            activity.setWeatherBackground(R.drawable.bg1);
        }else{
            listView.setVisibility(View.VISIBLE);
        }

    }

    public void setupBanner() {
        AdHelper.showBannerAd(bannerLayout, WeatherConstants.bannerAd);
    }

    /**
     * Each handler swaps in a new adapter because the flags are fixed at construction; neither
     * items nor arguments are reread.
     */
    @Override
    public void onTemperatureChanged() {
        super.onTemperatureChanged();
        adapter = new WeatherDetailsAdapter(getActivity(), items, null, timeZone, offset, WeatherConstants.hourlyItemType, isTemperatureFahrenheit(), isDistanceMetric(), isTimeFormat());
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDistanceChanged() {
        super.onDistanceChanged();
        adapter = new WeatherDetailsAdapter(getActivity(), items, null, timeZone, offset, WeatherConstants.hourlyItemType, isTemperatureFahrenheit(), isDistanceMetric(), isTimeFormat());
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * The time format is handled here as well, which the daily list does not override.
     */
    @Override
    public void onTimeFormatChanged() {
        super.onTimeFormatChanged();
        adapter = new WeatherDetailsAdapter(getActivity(), items, null, timeZone, offset, WeatherConstants.hourlyItemType, isTemperatureFahrenheit(), isDistanceMetric(), isTimeFormat());
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
