/*
 * Shows the weather for one saved Address: current conditions, sunrise and sunset, an hourly strip
 * and a daily list, or a page of ads when the address is flagged as an ad view. After onCreateView
 * builds the views and reads the address argument, the host calls setAddress, which either fills
 * the ad slots or takes cached weather from ApplicationModules and calls loadWeather when that
 * cache is stale. loadWeather reuses a cache younger than five minutes or sends a request through
 * WeatherRequester, whose result comes back in onSuccess or onError. showWeather writes the fields
 * currently, today, hourlyData, dailyData, offset, timezone and weatherEntity, and the unit and
 * time-format hooks and the click handlers read them again. Every method that touches a view
 * expects initViews to have run, so none may be called before onCreateView.
 */
package com.selsatix.weather.free.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.utility.DebugLog;
import com.utility.UtilsLib;
import com.selsatix.weather.free.R;
import com.selsatix.weather.free.adapters.DayAdapter;
import com.selsatix.weather.free.adapters.HourAdapter;
import com.selsatix.weather.free.database.ApplicationModules;
import com.selsatix.weather.free.database.Preference;
import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.models.Location.Address;
import com.selsatix.weather.free.models.weather.Currently;
import com.selsatix.weather.free.models.weather.DataDay;
import com.selsatix.weather.free.models.weather.DataHour;
import com.selsatix.weather.free.models.weather.WeatherEntity;
import com.selsatix.weather.free.network.RequestType;
import com.selsatix.weather.free.network.WeatherRequester;
import com.selsatix.weather.free.util.AdHelper;
import com.selsatix.weather.free.util.AppUtils;
import com.selsatix.weather.free.util.DateFormatUtil;
import com.selsatix.weather.free.weather.ItemClickCallback;
import com.selsatix.weather.free.weather.ItemPositionClickCallback;
import com.selsatix.weather.free.weather.ItemTouchCallback;
import com.selsatix.weather.free.weather.WeatherConstants;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Acts as the refresh listener, the click listener for the "more" links, and the click and touch
 * callback handed to both forecast adapters.
 */
public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ItemPositionClickCallback, ItemClickCallback, ItemTouchCallback {

    SwipeRefreshLayout refreshLayout;
    private View rootView;
    /**
     * These defaults stand in until showWeather replaces them, so the unit-change hooks can read
     * them before any data arrives without a null check.
     */
    private Address address = new Address();
    private Currently currently = new Currently();
    private DataDay today = new DataDay();
    private ArrayList<DataHour> hourlyData = new ArrayList<>();
    private ArrayList<DataDay> dailyData = new ArrayList<>();
    private TextView dateText, summaryText, speedUnitText, minTemperatureText, maxTemperatureText, temperatureUnitText,
            timeTypeText, hourText, temperatureText, windText, windSpeedText, humidityText, precipitationText,
            feelsLikeText, sunriseText, dewPointText, cloudCoverText, sunsetText, pressureText;
    private ImageView weatherIcon;
    private RecyclerView hourRecycler, dayRecycler;
    private WeatherEntity weatherEntity;
    private WeatherRequester weatherRequest;
    private String timezone;
    private HourAdapter hourAdapter;
    private DayAdapter dayAdapter;
    /**
     * Time-zone offset of the shown location, parsed from the weather data; it stays 0 until the
     * first successful parse.
     */
    private int offset = 0;
    private ImageView precipTypeIcon, shareIcon, rateIcon;
    private RelativeLayout adsLayout;
    private LinearLayout weatherLayout, nativeAdLayout, adBottomLayout, nativeHomeLayout, adsTwoLayout
            , nativeAdBottomLayout, locationLayout;
    /**
     * When true, showWeather also stores each entity it receives in shared preferences.
     */
    private boolean loadData;
    ScrollView weatherScroll;
    private ScrollView adsScroll;
    private final TopScrollEnableListener topScrollListener = new TopScrollEnableListener(this);

    /**
     * Stores the address as a Serializable and the load flag in the argument bundle so they
     * survive the fragment being recreated.
     */
    public static HomeFragment newInstance(Address address, boolean loadData) {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("Load", loadData);
        bundle.putSerializable("Address", address);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        initViews();
        // The menu view is hidden only when more than three addresses are saved. For example, 4
        // saved addresses hide it, while 3 or a null list show it.
        if (!(Preference.getAddressList(getContext()) != null && Preference.getAddressList(getContext()).size() > 3)) {
            activity.getMenuView().setVisibility(View.VISIBLE);
        } else {
            activity.getMenuView().setVisibility(View.GONE);
        }
        // Replaces the default Address with the one passed to newInstance; a bundle without it
        // leaves the field null.
        address = (Address) getArguments().getSerializable("Address");
        // The requester reports back to this fragment, which is why onSuccess and onError are
        // overridden below.
        weatherRequest = new WeatherRequester(this);
        return rootView;
    }

    /**
     * Switches the fragment to a new address and refreshes what it shows, so the host can reuse
     * one fragment instance across addresses.
     */
    public void setAddress(Address address, boolean loadData) {
        this.address = address;
        this.loadData = loadData;
        /*Support check load ADS*/
        boolean isLoadAds = this.address.isAdView();
        assert activity != null;
        // Same rule as in onCreateView: more than three saved addresses hide the menu view.
        if ((Preference.getAddressList(getContext()) != null && Preference.getAddressList(getContext()).size() > 3)) {
            activity.getMenuView().setVisibility(View.GONE);
        } else {
            activity.getMenuView().setVisibility(View.VISIBLE);
        }
        activity.setToolbarTitle(address.getFormatted_address());

        // An ad-view address gets no weather at all; only the ad page is shown and scrolled to the
        // top.
        if (isLoadAds) {
            weatherLayout.setVisibility(View.GONE);
            adsLayout.setVisibility(View.VISIBLE);
            setLayoutVisible(adsTwoLayout, WeatherConstants.SHOW_ADS_TWO);
            setLayoutVisible(nativeHomeLayout, WeatherConstants.SHOW_NATIVE_HOME_PAGE);
            AppUtils.showAdView(adsTwoLayout, WeatherConstants.ADS_TWO_AD);
            AppUtils.showNativeAd(nativeHomeLayout, WeatherConstants.NATIVE_HOME_PAGE_AD);
            adsScroll.fullScroll(ScrollView.FOCUS_UP);
        } else {
            weatherLayout.setVisibility(View.VISIBLE);
            adsLayout.setVisibility(View.GONE);
            weatherScroll.fullScroll(ScrollView.FOCUS_UP);
            // The cache is keyed by the coordinates written as strings; onSuccess saves with the
            // same String.valueOf form.
            String lat = String.valueOf(address.getGeometry().getLocation().getLat());
            String lng = String.valueOf(address.getGeometry().getLocation().getLng());
            // This local shadows the weatherEntity field, which only showWeather assigns.
            WeatherEntity weatherEntity = ApplicationModules.getInstance().getWeatherData(getContext(), lat, lng);
            if (weatherEntity != null) {
                activity.setWeatherBackground(AppUtils.getBackgroundRes(weatherEntity.getCurrently().getIcon()));
                // 1800000 ms is 30 minutes. Data saved 40 minutes ago triggers loadWeather, and
                // the old data is still shown on the next line until fresh data arrives through
                // onSuccess.
                if ((System.currentTimeMillis() - weatherEntity.getUpdatedTime()) > 1800000L) {
                    loadWeather();
                }
                showWeather(weatherEntity);
            } else {
                // With no cached entry, nothing is shown until a request succeeds.
                loadWeather();
            }
        }
    }

    /**
     * Fills the ad slots for the current address: on an ad-view address the ad page is shown, and
     * otherwise the three slots inside the weather page get their ads.
     */
    public void updateAdLayout() {
        if (address.isAdView()) {
            weatherLayout.setVisibility(View.GONE);
            adsLayout.setVisibility(View.VISIBLE);
            AdHelper.showNativeAd(nativeHomeLayout, WeatherConstants.NATIVE_HOME_PAGE_AD);
            AdHelper.showBannerAd(adsTwoLayout, WeatherConstants.ADS_TWO_AD);
            adsScroll.fullScroll(ScrollView.FOCUS_UP);
        } else {
            AdHelper.showNativeAd(nativeAdLayout, WeatherConstants.NATIVE_ADVIEW_AD);
            AdHelper.showNativeAd(nativeAdBottomLayout, WeatherConstants.NATIVE_ADVIEW_BOTTOM_AD);
            AdHelper.showBannerAd(adBottomLayout, WeatherConstants.ADS_TWO_AD);
        }
    }

    private void setLayoutVisible(LinearLayout layout, boolean isShow) {
        if (isShow) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Without a location there are no coordinates to query, so the method returns and leaves any
     * spinner or dialog in its current state.
     */
    private void loadWeather() {
        if (address == null || address.getGeometry() == null || address.getGeometry().getLocation() == null) {
            return;
        }
        double longitude, latitude;
        longitude = address.getGeometry().getLocation().getLng();
        latitude = address.getGeometry().getLocation().getLat();
        DebugLog.loge("\nlatitude, longitude: " + latitude + "," + longitude);

        try {
            WeatherEntity weatherDB = ApplicationModules.getInstance().getWeatherData(getContext(), latitude, longitude);
            // Data younger than 300000 ms (five minutes) is reused with no network call. Cached 4
            // minutes ago gives 240000 < 300000 and is reused; cached 6 minutes ago gives a
            // request.
            if (weatherDB != null && (System.currentTimeMillis() - weatherDB.getUpdatedTime()) < 300000L) {
                DebugLog.loge("\nUse data in DB - Data updated: " + UtilsLib.getDateTime(weatherDB.getUpdatedTime(), "dd-MM-yyyy HH:mm:ss"));
                // Fresh cached data is only drawn when nothing is on screen yet, so a
                // pull-to-refresh within five minutes changes no views.
                if (weatherEntity == null) {
                    showWeather(weatherDB);
                }
                refreshLayout.setRefreshing(false);
                activity.setLoaded(true);
            } else {
                // With no connection the default background is set, the spinner stops and a toast
                // explains why; no request is sent.
                if (!AppUtils.isNetworkConnected(getContext())) {
                    activity.setWeatherBackground(R.drawable.bg1);
                    refreshLayout.setRefreshing(false);
                    UtilsLib.showToast(getContext(), getContext().getString(R.string.network_not_found));
                    return;
                }
                // The dialog opened here is closed in onSuccess or onError when the request
                // finishes.
                AppUtils.showProgressDialog(getContext(), getContext().getString(R.string.alert_loading_data));
                weatherRequest.getWeatherData(latitude, longitude, 0L);
            }
        } catch (Exception e) {
            DebugLog.loge(e);
            AppUtils.dismissProgressDialog();
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // loadWeather may stop the spinner at once, on fresh cache or no network, or later from
        // the request callbacks.
        refreshLayout.setRefreshing(true);
        loadWeather();
        activity.setLoaded(true);
    }

    /**
     * Binds every view from rootView and wires the listeners. It must run before any method that
     * reads these fields.
     */
    public void initViews() {
        locationLayout = rootView.findViewById(R.id.ll_click_location);

        locationLayout.setOnClickListener(new ActionClickListener(this));
        nativeHomeLayout = rootView.findViewById(R.id.ll_native_home_page);
        adsTwoLayout = rootView.findViewById(R.id.ll_ads_two);
        nativeAdLayout = rootView.findViewById(R.id.ll_native_adview);
        adBottomLayout = rootView.findViewById(R.id.ll_AdView_Botton);
        nativeAdBottomLayout = rootView.findViewById(R.id.ll_native_adview_bottom);

        weatherLayout = rootView.findViewById(R.id.ll_home_weather);
        adsLayout = rootView.findViewById(R.id.ll_adsview);
        weatherLayout.setVisibility(View.VISIBLE);

        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.red_strip);
        weatherScroll = rootView.findViewById(R.id.scrollWeather);
        adsScroll = rootView.findViewById(R.id.scroll_page_ads);
        assert activity != null;
        timeTypeText = rootView.findViewById(R.id.tv_type_time);
        dateText = rootView.findViewById(R.id.tvDate);
        hourText = rootView.findViewById(R.id.tvHour);
        temperatureText = rootView.findViewById(R.id.tvTemperature);
        temperatureUnitText = rootView.findViewById(R.id.tvTypeTemperature);
        maxTemperatureText = rootView.findViewById(R.id.tvMaxTemperature);
        minTemperatureText = rootView.findViewById(R.id.tvMinTemperature);
        windSpeedText = rootView.findViewById(R.id.tvWindSpeed);
        windText = rootView.findViewById(R.id.tvWind);
        speedUnitText = rootView.findViewById(R.id.tvSpeed);
        summaryText = rootView.findViewById(R.id.tvSummary);
        precipTypeIcon = rootView.findViewById(R.id.ivPrecipType);
        rateIcon = rootView.findViewById(R.id.iv_rate_home);
        shareIcon = rootView.findViewById(R.id.iv_share_home);
        humidityText = rootView.findViewById(R.id.tvHumidity);
        precipitationText = rootView.findViewById(R.id.tvPrecipitation);
        feelsLikeText = rootView.findViewById(R.id.tvWillHome);
        sunriseText = rootView.findViewById(R.id.tvSunrise);
        dewPointText = rootView.findViewById(R.id.tvDewPoint);
        cloudCoverText = rootView.findViewById(R.id.tvCloudCover);
        pressureText = rootView.findViewById(R.id.tvPressure);
        sunsetText = rootView.findViewById(R.id.tvSunset);
        weatherIcon = rootView.findViewById(R.id.ivWeatherHome);
        dayRecycler = rootView.findViewById(R.id.rvDay);
        hourRecycler = rootView.findViewById(R.id.rvHour);

        TextView moreHourText = rootView.findViewById(R.id.llMoreHour);
        TextView moreDayText = rootView.findViewById(R.id.llMoreDay);
        // The three ad slots on the weather page start hidden and are filled only by
        // updateAdLayout.
        nativeAdLayout.setVisibility(View.GONE);
        nativeAdBottomLayout.setVisibility(View.GONE);
        adBottomLayout.setVisibility(View.GONE);
        moreHourText.setOnClickListener(this);
        moreDayText.setOnClickListener(this);
        // The recyclers are registered too, but onClick acts only on the two "more" links.
        hourRecycler.setOnClickListener(this);
        dayRecycler.setOnClickListener(this);
        weatherScroll.fullScroll(ScrollView.FOCUS_UP);
        adsScroll.fullScroll(ScrollView.FOCUS_UP);
        // showWeather later swaps this listener for another one, since a View keeps a single touch
        // listener.
        weatherScroll.setOnTouchListener(new AllowParentTouchListener(this));

        // One listener for the view's life, however often the weather is shown.
        weatherScroll.getViewTreeObserver().addOnScrollChangedListener(topScrollListener);

        // Share and rate actions receive this fragment as their context.
        shareIcon.setOnClickListener(new ShareAppClickListener(this));
        rateIcon.setOnClickListener(new RateAppClickListener(this));
    }

    @Override
    public void onSuccess(RequestType requestType, String response, String id) {
        // address is dereferenced here before any check, so this callback expects an address to be
        // set.
        Log.e(getClass().getSimpleName(), "onSuccess: " + address.getFormatted_address());
        // Close loading dialog
        AppUtils.dismissProgressDialog();
        refreshLayout.setRefreshing(false);
        // Only weather requests are handled here; the base class receives every response on the
        // last line.
        if (requestType.equals(RequestType.WEATHER_REQUEST)) {
            // Clears the requester's pending flag so a later request can start.
            weatherRequest.setPending(false);
            WeatherEntity weather = AppUtils.parseWeather(response);
            if (weather != null) {
                weather.setAddressFormatted(address.getFormatted_address());
                // The time stamped here is what the 5-minute check in loadWeather and the
                // 30-minute check in setAddress compare against.
                weather.setUpdatedTime(System.currentTimeMillis());
                showWeather(weather);
                if (address != null) {
                    String lat = String.valueOf(address.getGeometry().getLocation().getLat());
                    String lng = String.valueOf(address.getGeometry().getLocation().getLng());
                    // Saved under the same string coordinates setAddress reads, so the next visit
                    // to this address can show it without a request.
                    ApplicationModules.getInstance().saveWeatherData(getContext(), lat, lng, weather);
                }

                // Widgets are refreshed only when a parse succeeded.
                AppUtils.updateWidgets(getContext());
            }
            refreshLayout.setRefreshing(false);
            activity.setLoaded(true);
        }
        super.onSuccess(requestType, response, id);
    }

    /**
     * Writes one weather entity into every view and rebuilds both adapters. The fields it sets are
     * reread later by the unit and time-format hooks and by the click handlers.
     */
    private void showWeather(WeatherEntity weatherData) {
        // This store happens before the null check, so a null entity is passed to saveObjectSPR as
        // well.
        if (loadData) {
            PreferenceHelper.saveObjectSPR(weatherData,
                    "KEY_ADD_DATABASE_WEATHER", getContext());
        }
        if (weatherData != null) {
            DebugLog.loge("updateUI");
            weatherEntity = weatherData;

            try {
                // A missing or non-numeric offset throws NumberFormatException, which is ignored,
                // so the previous offset is kept.
                offset = Integer.parseInt(weatherData.getOffset());
            } catch (NumberFormatException ignored) {
            }
            weatherScroll.fullScroll(ScrollView.FOCUS_UP);
            adsScroll.fullScroll(ScrollView.FOCUS_UP);
            currently = weatherData.getCurrently();
            timezone = weatherData.getTimezone();
            // Forecast times are in seconds and DateFormatUtil takes milliseconds, hence the
            // factor of 1000; the offset shifts the time to the location's local time.
            dateText.setText(DateFormatUtil.formatDate(currently.getTime() * 1000L, offset, "EEE.MM/dd/yyyy"));
            hourText.setText(DateFormatUtil.formatDate(currently.getTime() * 1000L, offset, "HH:mm"));
            summaryText.setText(AppUtils.translateCondition(currently.getSummary(), getContext()));
            hourlyData = weatherData.getHourly().getData();
            dailyData = weatherData.getDaily().getData();
            // This assumes at least one daily entry; an empty list throws
            // IndexOutOfBoundsException. Day 0 also supplies the min and max temperature and the
            // sunrise and sunset times.
            today = dailyData.get(0);
            // When isTimeFormat is false, a 24-hour pattern is used; otherwise a 12-hour pattern
            // with an AM/PM marker.
            if (!isTimeFormat()) {
                sunriseText.setText(DateFormatUtil.formatDate(weatherData.getDaily().getData().get(0).getSunriseTime() * 1000L, offset, "HH:mm"));
                sunsetText.setText(DateFormatUtil.formatDate(weatherData.getDaily().getData().get(0).getSunsetTime() * 1000L, offset, "HH:mm"));
            } else {
                sunriseText.setText(DateFormatUtil.formatDate(weatherData.getDaily().getData().get(0).getSunriseTime() * 1000L, offset, "hh:mm a"));
                sunsetText.setText(DateFormatUtil.formatDate(weatherData.getDaily().getData().get(0).getSunsetTime() * 1000L, offset, "hh:mm a"));
            }
            // Refreshes the clock and AM/PM label with the newly parsed offset.
            onAlertUpdated();
            // The data holds Fahrenheit, so the Fahrenheit branch only rounds while the Celsius
            // branch converts first.
            if (isTemperatureFahrenheit()) {
                temperatureText.setText("" + Math.round(currently.getTemperature()));
                minTemperatureText.setText("" + Math.round(today.getTemperatureMin()));
                maxTemperatureText.setText("" + Math.round(today.getTemperatureMax()));
                temperatureUnitText.setText("F");
            } else {
                // Celsius readings from 1 to 9 get a leading zero. For example, 5 becomes "05",
                // while 0, negative values and 10 or more are shown as they are. The single &
                // evaluates both sides, which here only repeats a pure conversion.
                if ((Math.round(AppUtils.fahrenheitToCelsius(currently.getTemperature())) < 10) &
                        (Math.round(AppUtils.fahrenheitToCelsius(currently.getTemperature())) > 0)) {
                    temperatureText.setText("0" + Math.round(AppUtils.fahrenheitToCelsius(currently.getTemperature())));
                } else {
                    temperatureText.setText("" + Math.round(AppUtils.fahrenheitToCelsius(currently.getTemperature())));
                }
                minTemperatureText.setText("" + Math.round(AppUtils.fahrenheitToCelsius(today.getTemperatureMin())));
                maxTemperatureText.setText("" + Math.round(AppUtils.fahrenheitToCelsius(today.getTemperatureMax())));
                temperatureUnitText.setText("C");
            }
            // Wind speed is in miles per hour in the data; the metric setting converts it to
            // kilometres per hour.
            if (isDistanceMetric()) {
                windSpeedText.setText("" + Math.round(AppUtils.milesToKm(currently.getWindSpeed())));
                speedUnitText.setText(R.string.distance_km);
            } else {
                windSpeedText.setText("" + Math.round(currently.getWindSpeed()));
                speedUnitText.setText(R.string.distance_mi);
            }
            // Cloud cover and humidity come as fractions from 0 to 1. For example, 0.63 is shown
            // as "63%".
            cloudCoverText.setText(Math.round(currently.getCloudCover() * 100.0) + "%");
            weatherIcon.setImageResource(AppUtils.getMaxIconRes(currently.getIcon()));
            humidityText.setText(Math.round(currently.getHumidity() * 100.0) + "%");
            pressureText.setText(Math.round(currently.getPressure()) + " mbar");
            if (isTemperatureFahrenheit()) {
                feelsLikeText.setText("" + Math.round(currently.getApparentTemperature()));
                dewPointText.setText("" + Math.round(currently.getDewPoint()));
            } else {
                feelsLikeText.setText("" + Math.round(AppUtils.fahrenheitToCelsius(currently.getApparentTemperature())));
                dewPointText.setText("" + Math.round(AppUtils.fahrenheitToCelsius(currently.getDewPoint())));
            }
            if (isDistanceMetric()) {
                // The pattern allows at most six decimal places and drops trailing zeros, so 2.5
                // is shown as "2.5 mm" and not "2.500000 mm".
                DecimalFormat formatter = new DecimalFormat("#.######");
                precipitationText.setText(String.valueOf(formatter.format(AppUtils.inchesToMm(currently.getPrecipIntensity()))
                        + " mm"));
            } else {
                precipitationText.setText(currently.getPrecipIntensity() + " in");
            }
            // The adapters take the unit and time-format flags when built, so a new pair is
            // created on every call and not updated in place.
            hourAdapter = new HourAdapter(getContext(), hourlyData, offset,
                    isTemperatureFahrenheit(), isTimeFormat(), this, this);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(),
                    LinearLayoutManager.HORIZONTAL, false);
            hourRecycler.setLayoutManager(mLayoutManager);
            hourRecycler.setItemAnimator(new DefaultItemAnimator());
            hourRecycler.setAdapter(hourAdapter);
            hourAdapter.notifyDataSetChanged();

            dayAdapter = new DayAdapter(getContext(), dailyData, timezone,
                    isTemperatureFahrenheit(), this, this);
            RecyclerView.LayoutManager dLayoutManager = new LinearLayoutManager(getContext(),
                    LinearLayoutManager.VERTICAL, false);
            dayRecycler.setLayoutManager(dLayoutManager);
            dayRecycler.setItemAnimator(new DefaultItemAnimator());
            // The daily list scrolls inside weatherScroll, so its own nested scrolling is switched
            // off.
            dayRecycler.setNestedScrollingEnabled(false);
            // The 600-pixel minimum height is applied only on API 23 and newer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                dayRecycler.setMinimumHeight(600);
            }
            dayRecycler.setAdapter(dayAdapter);
            dayAdapter.notifyDataSetChanged();

            windText.setText(AppUtils.getWindDirection(currently.getWindBearing(), getContext()));
            precipTypeIcon.setImageResource(AppUtils.getMaxIconRes(currently.getIcon()));
            activity.setWeatherBackground(AppUtils.getBackgroundRes(currently.getIcon()));
            // Only one touch listener is kept per View, so after these two calls the block
            // listener is the one that handles touches.
            weatherScroll.setOnTouchListener(new AllowParentTouchListener(this));
            weatherScroll.setOnTouchListener(new BlockParentTouchListener(this));
        }
    }

    @Override
    public void onTemperatureChanged() {
        super.onTemperatureChanged();
        if (isTemperatureFahrenheit()) {
            feelsLikeText.setText("" + Math.round(currently.getApparentTemperature()));
            dewPointText.setText("" + Math.round(currently.getDewPoint()));
            temperatureText.setText(String.valueOf(Math.round(currently.getTemperature())));
            minTemperatureText.setText("" + Math.round(today.getTemperatureMin()));
            maxTemperatureText.setText("" + Math.round(today.getTemperatureMax()));
            temperatureUnitText.setText("F");
        } else {
            feelsLikeText.setText("" + Math.round(AppUtils.fahrenheitToCelsius(currently.getApparentTemperature())));
            dewPointText.setText("" + Math.round(AppUtils.fahrenheitToCelsius(currently.getDewPoint())));
            minTemperatureText.setText("" + Math.round(AppUtils.fahrenheitToCelsius(today.getTemperatureMin())));
            maxTemperatureText.setText("" + Math.round(AppUtils.fahrenheitToCelsius(today.getTemperatureMax())));
            temperatureUnitText.setText("C");
            if ((Math.round(AppUtils.fahrenheitToCelsius(currently.getTemperature())) < 10) &
                    (Math.round(AppUtils.fahrenheitToCelsius(currently.getTemperature())) > 0)) {
                temperatureText.setText("0" + Math.round(AppUtils.fahrenheitToCelsius(currently.getTemperature())));
            } else {
                temperatureText.setText("" + Math.round(AppUtils.fahrenheitToCelsius(currently.getTemperature())));
            }
        }

        // New adapters are needed because the temperature flag is fixed at construction.
        hourAdapter = new HourAdapter(getContext(), hourlyData, offset,
                isTemperatureFahrenheit(), isTimeFormat(), this, this);
        dayAdapter = new DayAdapter(getContext(), dailyData, timezone,
                isTemperatureFahrenheit(), this, this);
        hourRecycler.setAdapter(hourAdapter);
        dayRecycler.setAdapter(dayAdapter);
        hourAdapter.notifyDataSetChanged();
        dayAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDistanceChanged() {
        super.onDistanceChanged();
        if (isDistanceMetric()) {
            DecimalFormat formatter = new DecimalFormat("#.######");
            precipitationText.setText(String.valueOf(formatter.format(AppUtils.inchesToMm(currently.getPrecipIntensity()))
                    + " mm"));
            windSpeedText.setText(String.valueOf(Math.round(AppUtils.milesToKm(currently.getWindSpeed()))));
            speedUnitText.setText(R.string.distance_km);

        } else {

            precipitationText.setText(currently.getPrecipIntensity() + " in");
            windSpeedText.setText(String.valueOf(Math.round(currently.getWindSpeed())));
            speedUnitText.setText(R.string.distance_mi);

        }
    }

    @Override
    public void onTimeFormatChanged() {
        super.onTimeFormatChanged();
        // timezone is set only in showWeather, so a non-null value means data has been drawn and
        // weatherEntity can be read safely here.
        if (timezone != null) {
            if (!isTimeFormat()) {
                sunriseText.setText(DateFormatUtil.formatDate(weatherEntity.getDaily().getData().get(0).getSunriseTime() * 1000L, offset, "HH:mm"));
                sunsetText.setText(DateFormatUtil.formatDate(weatherEntity.getDaily().getData().get(0).getSunsetTime() * 1000L, offset, "HH:mm"));
            } else {
                sunriseText.setText(DateFormatUtil.formatDate(weatherEntity.getDaily().getData().get(0).getSunriseTime() * 1000L, offset, "hh:mm a"));
                sunsetText.setText(DateFormatUtil.formatDate(weatherEntity.getDaily().getData().get(0).getSunsetTime() * 1000L, offset, "hh:mm a"));
            }
            onAlertUpdated();

            // Only the hourly adapter takes the time-format flag, so only it is rebuilt; the daily
            // list stays unchanged.
            hourAdapter = new HourAdapter(getContext(), hourlyData, offset,
                    isTemperatureFahrenheit(), isTimeFormat(), this, this);
            hourRecycler.setAdapter(hourAdapter);
            hourAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(RequestType requestType, int errorCode, String errorMessage) {
        AppUtils.dismissProgressDialog();
        refreshLayout.setRefreshing(false);
        Log.e(getClass().getSimpleName(), "onError: " + address.getFormatted_address());
        if (requestType.equals(RequestType.WEATHER_REQUEST)) {
            // Clearing the pending flag here, as in onSuccess, lets the next refresh send a new
            // request.
            weatherRequest.setPending(false);
            activity.setLoaded(true);
            // Any error code other than -101 resets the background to the default image; -101
            // keeps the current one.
            if (errorCode != -101) {
                activity.setWeatherBackground(R.drawable.bg1);
            }
            refreshLayout.setRefreshing(false);
            // An empty message produces no toast.
            if (!errorMessage.isEmpty()) {
                showToast(errorMessage);
            }
        }
        super.onError(requestType, errorCode, errorMessage);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        activity.setWeatherBackground(R.drawable.bg1);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Opens the full hourly or daily list. Each list opens only when it has entries, so nothing
     * happens before the first data arrives.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //event when click see all hour
            case R.id.llMoreHour:
                if (hourlyData.size() != 0) {
                    activity.hourlyFragment = new HourlyListFragment();
                    Bundle byHour = new Bundle();
                    // The list fragment gets the raw forecast list, the timezone, the offset and
                    // the address name, so it needs no request of its own.
                    byHour.putSerializable("KEY_HOURLY", hourlyData);
                    byHour.putString("KEY_TIMEZONE", timezone);
                    byHour.putInt("KEY_OFFSET", offset);
                    byHour.putString("KEY_ADDRESS_NAME", address.getFormatted_address());
                    activity.hourlyFragment.setArguments(byHour);

                    // The navigation drawer is locked closed while the pushed fragment is on
                    // screen.
                    NavigationDrawerFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    activity.addFragment(activity.hourlyFragment, true);
                }
                break;
            //event when click see all day
            case R.id.llMoreDay:
                if (dailyData.size() != 0) {
                    activity.dayFragment = new DayListFragment();
                    Bundle byDay = new Bundle();
                    byDay.putSerializable("KEY_DAY", dailyData);
                    byDay.putString("KEY_TIMEZONE", timezone);
                    byDay.putInt("KEY_OFFSET", offset);
                    byDay.putString("KEY_ADDRESS_NAME", address.getFormatted_address());
                    activity.dayFragment.setArguments(byDay);

                    NavigationDrawerFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    activity.addFragment(activity.dayFragment, true);
                }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onItemClick(View view, boolean isLongClick) {
        switch (view.getId()) {
            case R.id.ll_day:
                activity.dayFragment = new DayListFragment();
                Bundle byDay = new Bundle();
                byDay.putSerializable("KEY_DAY", dailyData);
                byDay.putString("KEY_TIMEZONE", timezone);
                byDay.putInt("KEY_OFFSET", offset);
                byDay.putString("KEY_ADDRESS_NAME", address.getFormatted_address());
                activity.dayFragment.setArguments(byDay);

                NavigationDrawerFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                activity.addFragment(activity.dayFragment, true);
                break;
            case R.id.ll_hour:
                activity.hourlyFragment = new HourlyListFragment();
                Bundle byHour = new Bundle();
                byHour.putSerializable("KEY_HOURLY", hourlyData);
                byHour.putString("KEY_TIMEZONE", timezone);
                byHour.putInt("KEY_OFFSET", offset);
                byHour.putString("KEY_ADDRESS_NAME", address.getFormatted_address());
                activity.hourlyFragment.setArguments(byHour);

                NavigationDrawerFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                activity.addFragment(activity.hourlyFragment, true);
                break;
        }
    }

    @Override
    public void onItemTouch(View view, int position) {
        switch (view.getId()) {
            case R.id.ll_day:
                activity.getContainerView().requestDisallowInterceptTouchEvent(true);
                break;
            case R.id.ll_hour:
                activity.getContainerView().requestDisallowInterceptTouchEvent(true);
                break;

        }
    }

    @Override
    public void onItemClick(View view, int position, boolean longClick) {
        switch (view.getId()) {
            case R.id.tvDayItem: /*Show Screen When Click Item Day*/
                try {
                    if (weatherEntity != null) {
                        String addressName = address.getFormatted_address();
                        double lat = address.getGeometry().getLocation().getLat();
                        double lon = address.getGeometry().getLocation().getLng();
                        long dateTime = weatherEntity.getDaily().getData().get(position).getTime();
                        /*Instance data to Hour-Detail*/
                        activity.detailFragment = HourlyDetailFragment.newInstance(addressName, timezone, lat, lon, dateTime);
                        /*View Screen Detail*/
                        NavigationDrawerFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        activity.addFragment(activity.detailFragment, true);
                    }
                } catch (Exception e) {
                    DebugLog.loge(e);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAlertUpdated() {
        try {
            if (!isTimeFormat()) {
                hourText.setText(DateFormatUtil.formatCurrentTime(offset, "HH:mm"));
                timeTypeText.setVisibility(View.GONE);
            } else {
                hourText.setText(DateFormatUtil.formatCurrentTime(offset, "hh:mm"));
                timeTypeText.setText(DateFormatUtil.formatCurrentTime(offset, "a"));
                timeTypeText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }
}
