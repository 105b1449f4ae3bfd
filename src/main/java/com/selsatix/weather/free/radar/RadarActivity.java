/*
 * Shows a weather radar map in a WebView for the address id passed in the intent extra
 * "ADDRESS_ID". A RadarPresenter is built with that id and given this activity as its RadarView.
 * It is then asked to restore the selection and to load pages, which come back through
 * loadRadarPage, onAddressChanged, onSettingsChanged and setNavigationVisible.
 * RadarSource.useWindy chooses between loading HTML directly, with a forecast button and no
 * temperature overlay, and loading a URL with zoom controls. Banner ad results resize the map
 * through updateAdLayout. The screen closes through finishWithResult, which returns the current
 * address name to the caller.
 */
package com.selsatix.weather.free.radar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.utility.UtilsLib;
import com.selsatix.weather.free.R;
import com.selsatix.weather.free.activities.MyLocationActivity;
import com.selsatix.weather.free.base.BaseActivity;
import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.fragments.SettingsDrawerFragment;
import com.selsatix.weather.free.models.AppSettings;
import com.selsatix.weather.free.models.Location.Address;
import com.selsatix.weather.free.models.radar.RadarType;
import com.selsatix.weather.free.radar.view.RadarTypeMenuView;
import com.selsatix.weather.free.radar.view.TemperatureRadarView;
import com.selsatix.weather.free.util.AdHelper;
import com.selsatix.weather.free.util.AppUtils;
import com.selsatix.weather.free.util.ScreenType;
import com.selsatix.weather.free.util.ScreenUtil;
import com.selsatix.weather.free.radarlayers.RadarSource;
import com.selsatix.weather.free.radarlayers.WindyLayer;
import com.selsatix.weather.free.radarlayers.WindyRadar;
import com.selsatix.weather.free.weather.WeatherConstants;

/**
 * Also acts as the single click listener for every button and as the listener for the settings
 * drawer fragment and the radar-type menu view.
 */
public class RadarActivity extends BaseActivity implements View.OnClickListener, RadarView {

    private Context context;
    private RadarPresenter radarController;

    private FrameLayout dropMenuFrame, temperatureFrame;
    private LinearLayout adsLayout;
    /**
     * Package-private so RadarWebViewClient, RadarChromeClient and LoadTimeoutRunnable in this
     * package can show, hide and update the progress overlay.
     */
    RelativeLayout progressLayout;
    TextView progressText;

    private RelativeLayout changePageLayout;
    private ImageView switchWeatherButton;
    private ImageView forecastFab;
    private ImageView reloadButton;
    private ImageView closeMenuButton;
    private ViewGroup menuButton;
    private ImageView dropMenuButton;
    private ViewGroup dropMenuContainer;
    private TextView addressText, typeText;
    private ImageView nextRadarButton, previousRadarButton;

    /**
     * Package-private for the same helper classes, which hide, show and stop it during loading.
     */
    WebView webView;

    private DrawerLayout drawerLayout;
    private FrameLayout navigationMenuFrame;
    private SettingsDrawerFragment navigationMenuFragment;

    private RadarTypeMenuView dropMenuView;
    private TemperatureRadarView temperatureView;

    /**
     * True while the layer picker is shown. toggleDropMenu flips it, and closeDropMenu and
     * onRadarTypeChanged reset it to false.
     */
    private boolean dropMenuOpen = false;

    private boolean reloadPending = false;
    /**
     * Set once MyLocationActivity reports a changed address list. It makes finishWithResult add
     * the KEY_ADDRESS_LIST_BE_CHANGED extra.
     */
    private boolean addressListChanged = false;

    /**
     * Last formatted address from onAddressChanged, or the presenter's first address when HOME is
     * chosen. It is returned as ADDRESS_NAME.
     */
    private String addressName = "";
    /**
     * Stays empty when the intent has no "ADDRESS_ID" extra.
     */
    private String addressId = "";

    /**
     * Extra top space in dp taken by the banner, 0 or 50. RadarAdListener writes it only after
     * calling updateAdLayout, so that method can still compare against the previous value.
     */
    int adOffset = 0;

    /**
     * Created lazily on the first schedule or page finish. A single Runnable instance is kept so
     * removeCallbacks can cancel whatever is pending.
     */
    Handler loadTimeoutHandler;
    Runnable loadTimeoutTask = new LoadTimeoutRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_radar_map);
        context = this;

        // Must run before the presenter is built, because the presenter receives addressId in its
        // constructor.
        readIntentAddress();

        radarController = new RadarPresenter(context, addressId);
        radarController.attachView(this);

        bindViews();
        initAdView();

        // Called only after bindViews and initAdView, so any callback into this view finds its
        // widgets already assigned.
        radarController.restoreSelection();
    }

    private void readIntentAddress() {
        Bundle bundle = getIntent().getExtras();
        // Reads the extra only when present; otherwise addressId keeps its empty default.
        if (bundle != null && bundle.containsKey("ADDRESS_ID")) {
            addressId = getIntent().getStringExtra("ADDRESS_ID");
        }
    }

    private void bindViews() {
        navigationMenuFrame = findViewById(R.id.fr_navigation_menu_radar);
        adsLayout = findViewById(R.id.ll_ads_radar);
        progressLayout = findViewById(R.id.rl_progress);
        progressText = findViewById(R.id.tv_progress);
        switchWeatherButton = findViewById(R.id.iv_switch_weather);
        forecastFab = findViewById(R.id.fab_weather_forecast);
        reloadButton = findViewById(R.id.btn_radar_reload);
        closeMenuButton = findViewById(R.id.iv_close_radar);
        dropMenuButton = findViewById(R.id.iv_drop_menu);
        nextRadarButton = findViewById(R.id.iv_next_radar);
        previousRadarButton = findViewById(R.id.iv_previous_radar);
        webView = findViewById(R.id.web_view_radar);
        addressText = findViewById(R.id.tv_address_radar);
        typeText = findViewById(R.id.tv_type_radar);
        dropMenuContainer = findViewById(R.id.btn_drop_menu_radar);
        menuButton = findViewById(R.id.btn_menu_radar);
        drawerLayout = findViewById(R.id.drawer_layout_radar);
        changePageLayout = findViewById(R.id.fr_change_page);

        // Hidden by default; showForecastOnlyLayout makes it visible in Windy mode, where it
        // replaces the switch button.
        forecastFab.setVisibility(View.GONE);

        menuButton.setOnClickListener(this);
        dropMenuContainer.setOnClickListener(this);
        nextRadarButton.setOnClickListener(this);
        previousRadarButton.setOnClickListener(this);
        switchWeatherButton.setOnClickListener(this);
        forecastFab.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        addressText.setOnClickListener(this);

        dropMenuFrame = findViewById(R.id.fr_drop_menu_radar);
        temperatureFrame = findViewById(R.id.fr_temperature_radar);

        // In Windy mode, updateAdLayout(0) sizes WindyRadar for a screen without a banner. Because
        // the adOffset field is still 0, no reload is triggered here.
        if (RadarSource.useWindy) {
            updateAdLayout(0);
            showForecastOnlyLayout();
        } else {
            temperatureFrame.setVisibility(View.VISIBLE);
        }

        // The type label comes from the stored radar type preference, so it matches the layer that
        // the presenter loads.
        typeText.setText(WindyRadar.getLayerLabel(context, PreferenceHelper.getRadarType(context)));

        navigationMenuFragment = SettingsDrawerFragment.newInstance();
        // The drawer fragment goes into the navigation frame. setListener(this) sends the chosen
        // ScreenType to onResult.
        AppUtils.addFragment(getSupportFragmentManager(), "TAG_NAVIGATION_MENU", navigationMenuFragment, R.id.fr_navigation_menu_radar);
        navigationMenuFragment.setListener(this);
    }

    /**
     * Init ads view.
     */
    public void initAdView() {
        // The banner is only created when a network is connected. It is kept in the shared static
        // WeatherConstants.adView, which RadarAdListener shows or hides.
        if (UtilsLib.isNetworkConnect(context)) {
            WeatherConstants.adView = AdHelper.createBannerAd(getContext(), new RadarAdListener(this));
            AdHelper.showBannerAd(adsLayout, WeatherConstants.adView);
        }
    }

    /**
     * Computes the map size in dp: the full screen width, and the screen height minus the status
     * bar and a top bar of 56 dp plus adOffset. Example, if the helpers scale by a density of 2:
     * for a 1080×1920 px screen with a 48 px status bar and adOffset 50, the top bar is 106 dp =
     * 212 px, so 1920 − 260 = 1660 px gives 830 dp, and the width is 540 dp.
     */
    void updateAdLayout(int adOffset) {
        int screenWidth = ScreenUtil.getScreenWidth(context);
        int topBarDp = 56;
        int topBarPx = UtilsLib.convertDPtoPixel(context, topBarDp + adOffset);
        int statusBarHeight = ScreenUtil.getStatusBarHeight(context);
        int reservedHeight = topBarPx + statusBarHeight;
        int screenHeight = ScreenUtil.getScreenHeight(context) - reservedHeight;
        screenWidth = (int) UtilsLib.convertPixelsToDp(context, screenWidth);
        screenHeight = (int) UtilsLib.convertPixelsToDp(context, screenHeight);
        WindyRadar.width = screenWidth;
        WindyRadar.height = screenHeight;
        // Reloads only when the banner state differs from the last recorded offset. A repeated
        // load or failure therefore does not reload the page.
        if (this.adOffset != adOffset) {
            radarController.loadRadarUrl();
        }
    }

    private void showForecastOnlyLayout() {
        temperatureFrame.setVisibility(View.GONE);
        switchWeatherButton.setVisibility(View.GONE);
        forecastFab.setVisibility(View.VISIBLE);

        // Centers the page-change arrows vertically. The cast requires changePageLayout to sit
        // inside a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) changePageLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        changePageLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void refreshTemperatureOverlay() {
        super.refreshTemperatureOverlay();
        // Reloads only when the stored layer is the temperature layer; other layers are handled by
        // refreshOtherOverlays.
        if (PreferenceHelper.getRadarType(context).equals(WindyLayer.TEMPERATURE.toString()))
            radarController.loadRadarUrl();
    }

    @Override
    public void refreshOtherOverlays() {
        super.refreshOtherOverlays();
        // Reloads only for the wind, pressure, rain, clouds and waves layers.
        if (PreferenceHelper.getRadarType(context).equals(WindyLayer.WIND.toString()) ||
                PreferenceHelper.getRadarType(context).equals(WindyLayer.RAIN_SNOW.toString()) ||
                PreferenceHelper.getRadarType(context).equals(WindyLayer.PRESSURE.toString()) ||
                PreferenceHelper.getRadarType(context).equals(WindyLayer.CLOUDS.toString()) ||
                PreferenceHelper.getRadarType(context).equals(WindyLayer.WAVES.toString())) {
            radarController.loadRadarUrl();
        }
    }


    @Override
    public void onAddressChanged(Address address) {
        // Kept so finishWithResult can return it as ADDRESS_NAME.
        addressName = address.getFormatted_address();

        // set address label
        addressText.setText(addressName);
        // set address type label
        typeText.setText(WindyRadar.getLayerLabel(context, PreferenceHelper.getRadarType(context)));
    }


    @Override
    public void loadRadarPage(String radarUrl) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);

        if (RadarSource.useWindy) {
            // In this branch the radarUrl parameter carries HTML markup that is loaded with an
            // empty base URL, not an address to fetch.
            webView.loadDataWithBaseURL("", radarUrl, "text/html; charset=utf-8", "UTF-8", "");
            webView.getSettings().setAppCacheEnabled(true);
        } else {
            webView.loadUrl(radarUrl);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setAllowContentAccess(true);
        }
        // New clients are set on every load. RadarWebViewClient drives the progress overlay and
        // timeout, and RadarChromeClient writes the percentage.
        webView.setWebChromeClient(new RadarChromeClient(this));
        webView.setWebViewClient(new RadarWebViewClient(this));
    }

    /**
     * Restarts the 90-second (1000 × 90 = 90000 ms) timeout. Removing the callback first means
     * repeated page starts leave only one pending task. RadarWebViewClient.onPageStarted calls
     * this.
     */
    final void scheduleLoadTimeout() {
        if (loadTimeoutHandler == null)
            loadTimeoutHandler = new Handler();
        loadTimeoutHandler.removeCallbacks(loadTimeoutTask);
        loadTimeoutHandler.postDelayed(loadTimeoutTask, 1000 * 90);
    }

    @Override
    public void onRadarTypeChanged(RadarType radarType) {
        // Cleared here as well as in closeDropMenu, so the flag is false before the reload starts.
        dropMenuOpen = false;
        typeText.setText(radarType.title);
        radarController.loadRadarUrl();
        closeDropMenu();
    }


    @Override
    public void onSettingsChanged(AppSettings settings) {
        // Replaces the temperature overlay with one built from the new settings. In Windy mode the
        // frame stays GONE, but the view is still rebuilt.
        if (temperatureFrame != null) {
            temperatureFrame.removeAllViews();
            temperatureView = new TemperatureRadarView(getContext(), this, settings);
            temperatureFrame.addView(temperatureView);
        }
    }

    @Override
    public void setNavigationVisible(boolean show) {
        // Both arrows are always shown or hidden together.
        if (show) {
            nextRadarButton.setVisibility(View.VISIBLE);
            previousRadarButton.setVisibility(View.VISIBLE);
        } else {
            nextRadarButton.setVisibility(View.GONE);
            previousRadarButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_menu_radar:
                drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.tv_address_radar: // address
                Intent locationIntent = new Intent(context, MyLocationActivity.class);
                // Request code 110 is the one onActivityResult checks; onResult launches the same
                // screen with it.
                startActivityForResult(locationIntent, 110);
                break;
            case R.id.btn_drop_menu_radar:
                toggleDropMenu();
                break;
            case R.id.iv_previous_radar:
                // Moving to another address needs a network; offline, only a toast is shown.
                if (UtilsLib.isNetworkConnect(context)) {
                    radarController.previousAddress();
                } else {
                    UtilsLib.showToast(context, context.getString(R.string.network_not_found));
                }
                break;
            case R.id.iv_next_radar:
                if (UtilsLib.isNetworkConnect(context)) {
                    radarController.nextAddress();
                } else {
                    UtilsLib.showToast(context, context.getString(R.string.network_not_found));
                }
                break;
            // This button and the forecast button both return to the caller with the current
            // address.
            case R.id.iv_switch_weather:
                if (UtilsLib.isNetworkConnect(context)) {
                    finishWithResult();
                } else {
                    UtilsLib.showToast(context, context.getString(R.string.network_not_found));
                }
                break;
            case R.id.fab_weather_forecast:
                if (UtilsLib.isNetworkConnect(context)) {
                    finishWithResult();
                } else {
                    UtilsLib.showToast(context, context.getString(R.string.network_not_found));
                }
                break;
            case R.id.btn_radar_reload:
                // Reload works without a network check and also closes the layer picker if it is
                // open.
                radarController.loadRadarUrl();
                closeDropMenu();
                break;
        }
    }

    /**
     * ADDRESS_NAME is always set. KEY_ADDRESS_LIST_BE_CHANGED is present only after a list change,
     * and it also carries addressName as its value.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("ADDRESS_NAME", addressName);
        if (addressListChanged) {
            intent.putExtra("KEY_ADDRESS_LIST_BE_CHANGED", addressName);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onResult(ScreenType item) {
        // The drawer is closed first, so it is not left open when another screen is started from
        // here.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
        if (item != null) {
            if (item == ScreenType.HOME) {
                // HOME returns the presenter's first address instead of the one currently shown.
                addressName = radarController.getFirstAddressText();
                finishWithResult();
            } else if (item == ScreenType.MANAGER_LOCATION) {
                Intent intent = new Intent(context, MyLocationActivity.class);
                startActivityForResult(intent, 110);
            } else if (item == ScreenType.WEATHER_FORECAST) {
                finishWithResult();
            }
        }
    }

    private void toggleDropMenu() {
        // Opening the picker needs a network; closing it is always allowed, because the check
        // applies only while the menu is closed.
        if (!dropMenuOpen && !UtilsLib.isNetworkConnect(context)) {
            UtilsLib.showToast(context, context.getString(R.string.network_not_found));
        } else {
            dropMenuOpen = !dropMenuOpen;
            if (dropMenuOpen) {
                openDropMenu();
            } else {
                closeDropMenu();
            }
        }
    }

    private void openDropMenu() {
        dropMenuFrame.setVisibility(View.VISIBLE);
        closeMenuButton.setVisibility(View.VISIBLE);
        dropMenuButton.setVisibility(View.GONE);
        // The temperature overlay is hidden while the picker is shown. closeDropMenu brings it
        // back only outside Windy mode.
        temperatureFrame.setVisibility(View.GONE);
        if (dropMenuFrame != null) {
            // A new menu view is created on each open. closeDropMenu removes all child views, so
            // views do not pile up across toggles.
            dropMenuView = new RadarTypeMenuView(getContext(), this);
            dropMenuFrame.addView(dropMenuView);
        }
    }

    private void closeDropMenu() {
        // Resets the flag here so that paths not going through toggleDropMenu, such as reload and
        // type change, keep it in step.
        dropMenuOpen = false;
        dropMenuFrame.removeAllViews();
        dropMenuFrame.setVisibility(View.GONE);
        closeMenuButton.setVisibility(View.GONE);
        if (!RadarSource.useWindy) {
            temperatureFrame.setVisibility(View.VISIBLE);
        }
        dropMenuButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Both launches of MyLocationActivity use request code 110. A cancelled result changes
        // nothing.
        if (resultCode == RESULT_OK && requestCode == 110) {
            // A list change first re-selects the current addressName and refreshes widgets. If a
            // formatted address is also returned, it is selected afterwards and is the one that
            // stays.
            if (intent.hasExtra("KEY_ADDRESS_LIST_BE_CHANGED")) {
                addressListChanged = true;
                radarController.selectAddress(addressName);
                AppUtils.updateWidgets(this);
            }
            if (intent.hasExtra("KEY_FORMATTED_ADDRESS")) {
                String address = intent.getStringExtra("KEY_FORMATTED_ADDRESS");
                radarController.selectAddress(address);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; the next Back press leaves with a result.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            finishWithResult();
        }
    }

    @Override
    protected void onDestroy() {
        // Exceptions are swallowed so super.onDestroy always runs. A pending load timeout is
        // dropped with the page.
        try {
            if (loadTimeoutHandler != null) {
                loadTimeoutHandler.removeCallbacks(loadTimeoutTask);
            }
            webView.stopLoading();
            radarController.detachView();
            webView.destroy();
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
