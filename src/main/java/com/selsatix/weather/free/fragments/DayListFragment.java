/*
 * Lists daily forecasts passed in the arguments, mixed with ads, under a toolbar made the
 * activity's action bar and above a banner ad. onCreateView marks the daily screen as opened and
 * counts the visit. Then setupViews reads the arguments, builds items and binds a
 * WeatherDetailsAdapter. Temperature and distance changes bind a new adapter over the same items.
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
import com.selsatix.weather.free.models.weather.DataDay;
import com.selsatix.weather.free.util.AdHelper;
import com.selsatix.weather.free.util.AppUtils;
import com.selsatix.weather.free.weather.WeatherConstants;

import java.util.ArrayList;

public class DayListFragment extends BaseFragment {
    private View rootView;
    private Toolbar toolbar;
    private ListView listView;
    private TextView addressView;
    private WeatherDetailsAdapter adapter;
    /**
     * Adapter rows: the days in order plus whatever insertAdsIntoList adds; only updateItems
     * rebuilds them.
     */
    private ArrayList<Object> items = new ArrayList<>();

    private ArrayList<DataDay> days = new ArrayList<>();
    private int offset = 0;
    private String timeZone;
    private String addressName;
    private LinearLayout bannerLayout;

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_day, container, false);

        // Set on every onCreateView, so recreating the view after a return from the back stack
        // counts again.
        WeatherConstants.dailyOpened = true;
        WeatherConstants.detailOpenCount += 1;

        setupViews();

        return rootView;
    }

    private void updateItems() {
        // Clearing first keeps repeated calls from duplicating days.
        items.clear();
        items.addAll(days);
        AppUtils.insertAdsIntoList(items);
    }

    private void setupViews() {
        toolbar = rootView.findViewById(R.id.toolbar_daily);
        addressView = rootView.findViewById(R.id.tv_address_name);
        listView = rootView.findViewById(R.id.lvDay);
        bannerLayout = rootView.findViewById(R.id.ll_banner_bottom);

        ((AppCompatActivity) getContext()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getContext()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        ((AppCompatActivity) getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupBanner();

        // The fragment must be created with arguments; neither the bundle nor the KEY_DAY list is
        // null-checked, and a missing KEY_OFFSET reads as 0.
        Bundle bundle = getArguments();
        days = (ArrayList<DataDay>) bundle.getSerializable("KEY_DAY");
        offset = bundle.getInt("KEY_OFFSET");
        timeZone = bundle.getString("KEY_TIMEZONE");
        addressName = bundle.getString("KEY_ADDRESS_NAME");
        addressView.setText(addressName);

        updateItems();
        // Daily rows go in the adapter's second list slot with null in the first, and the unit and
        // time-format flags are read once here.
        adapter = new WeatherDetailsAdapter(getActivity(), null, items, timeZone, offset, WeatherConstants.dailyItemType, isTemperatureFahrenheit(),isDistanceMetric(), isTimeFormat());
        listView.setAdapter(adapter);

        // With no rows the list is hidden and the host activity falls back to the bg1 background.
        if(items.size() == 0){
            listView.setVisibility(View.GONE);
            activity.setWeatherBackground(R.drawable.bg1);
        }else{
            listView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    public void setupBanner() {
        AdHelper.showBannerAd(bannerLayout, WeatherConstants.bannerAd);
    }

    /**
     * A new adapter is needed because the unit flags reach it only through the constructor; items
     * are not rebuilt.
     */
    @Override
    public void onTemperatureChanged() {
        super.onTemperatureChanged();
        adapter = new WeatherDetailsAdapter(getActivity(), null, items, timeZone, offset, WeatherConstants.dailyItemType, isTemperatureFahrenheit(),isDistanceMetric(), isTimeFormat());
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDistanceChanged() {
        super.onDistanceChanged();
        adapter = new WeatherDetailsAdapter(getActivity(), null, items, timeZone, offset, WeatherConstants.dailyItemType, isTemperatureFahrenheit(),isDistanceMetric(), isTimeFormat());
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
