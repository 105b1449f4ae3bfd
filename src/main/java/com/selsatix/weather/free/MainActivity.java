/*
 * Runs the app's main screen. onCreate wires the views and the drawer, registers a connectivity
 * receiver and a location-broadcast receiver, stores the famous cities once, builds the pager with
 * loadPages and then starts the current-place lookup if it is needed. The pager and the addresses
 * list are tied through the adapter: with two or more places, pages 0 and count+1 are wrap copies
 * and the real places sit at pages 1 to count. The IP lookup answers in onSuccess, which saves the
 * current place and rebuilds the pages through reloadAddresses. Answers from other screens arrive
 * in onActivityResult, which either rebuilds the pages or just jumps to one.
 */
package com.selsatix.weather.free;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.tohsoft.lib.ExitState;
import com.selsatix.weather.free.activities.BaseActivity;
import com.selsatix.weather.free.activities.MyLocationActivity;
import com.selsatix.weather.free.adapters.AddressPagerAdapter;
import com.selsatix.weather.free.custom.CustomViewPager;
import com.selsatix.weather.free.database.ApplicationModules;
import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.fragments.DayListFragment;
import com.selsatix.weather.free.fragments.HourlyDetailFragment;
import com.selsatix.weather.free.fragments.HourlyListFragment;
import com.selsatix.weather.free.fragments.NavigationDrawerFragment;
import com.selsatix.weather.free.fragments.OnPositionChangedListener;
import com.selsatix.weather.free.models.LocationNetwork;
import com.selsatix.weather.free.models.Location.Address;
import com.selsatix.weather.free.models.Location.Geometry;
import com.selsatix.weather.free.models.Location.Location;
import com.selsatix.weather.free.network.LocationDetector;
import com.selsatix.weather.free.network.RequestType;
import com.selsatix.weather.free.radar.RadarActivity;
import com.selsatix.weather.free.service.LocationService;
import com.selsatix.weather.free.service.ServiceLockScreen;
import com.selsatix.weather.free.util.AppUtils;
import com.selsatix.weather.free.util.PermissionHelper;
import com.selsatix.weather.free.util.PlaceStore;
import com.selsatix.weather.free.weather.WeatherCallback;

import java.util.ArrayList;

/**
 * The main screen: a wrap-around pager of weather pages, the current place first when that
 * setting is on, then each saved place; a toolbar with the page's place and a menu button that
 * opens the drawer; lists and detail screens shown over the pager.
 */
public class MainActivity extends BaseActivity implements OnPositionChangedListener,
        View.OnClickListener, ViewPager.OnPageChangeListener, FragmentManager.OnBackStackChangedListener {
    /**
     * Request code for the place list screen; onActivityResult handles its answer in the branch
     * for codes other than 1102.
     */
    private static final int REQUEST_MY_LOCATION = 110;
    private static final int REQUEST_RADAR = 120;
    private static MainActivity instance;

    /**
     * Created in onCreate; finishOnce posts the exit task on it.
     */
    Handler mainHandler;
    /**
     * Non-null once the exit flow has started; finishOnce checks it so that repeated Back presses
     * post only one task.
     */
    Runnable exitTask;
    TextView titleView;
    MaterialDialog networkDialog;
    public HourlyListFragment hourlyFragment;
    public DayListFragment dayFragment;
    public HourlyDetailFragment detailFragment;

    private DrawerLayout drawerLayout;
    private NavigationDrawerFragment drawerFragment;
    private CustomViewPager viewPager;
    private AddressPagerAdapter pagerAdapter;
    /**
     * Replaced by every loadPages call and handed to the new adapter; pager positions map to
     * indexes in it through getAddressIndex.
     */
    private ArrayList<Address> addresses = new ArrayList<>();
    private View menuView;
    private View progressView;
    private ImageView backgroundView;
    /**
     * Null until the drawer calls setCallback; onCreate passes it back to the drawer, and the
     * lock-screen result reports to it.
     */
    private WeatherCallback weatherCallback;
    private NetworkStateReceiver networkReceiver;
    private LocationDetector locationDetector;
    /**
     * Rebuilds the pages whenever the location broadcast named in onCreate arrives.
     */
    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadAddresses();
        }
    };

    /**
     * Null until a main screen is created; afterwards the last one created, even once destroyed.
     */
    public static MainActivity getMainInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first: the drawer fragment in the layout reads it when it is built.
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainHandler = new Handler();
        titleView = findViewById(R.id.tv_title);
        menuView = findViewById(R.id.iv_menu);
        progressView = findViewById(R.id.progress_main);
        backgroundView = findViewById(R.id.iv_background);
        viewPager = findViewById(R.id.view_pager);
        drawerLayout = findViewById(R.id.drawer_layout);
        menuView.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        drawerFragment.setUp(R.id.navigation_drawer, drawerLayout, findViewById(R.id.toolbar));
        // The drawer handed itself to setCallback while the layout was inflated.
        drawerFragment.setWeatherListener(weatherCallback);
        networkDialog = AppUtils.createOkDialog(this);
        locationDetector = new LocationDetector(this);

        // Both receivers registered here are unregistered in onDestroy, so neither outlives this
        // screen.
        networkReceiver = new NetworkStateReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(locationReceiver, new IntentFilter("com.dailyforecast.weather.location.service"));

        // The famous cities that place search offers are stored once.
        if (ApplicationModules.getInstance().getFamousCities(this).isEmpty()) {
            PlaceStore.insertFamousCities(this, AppUtils.readAssetText(this, "famous_cities"));
        }
        // A widget tap can name a formatted address to open on; when the extra is absent, null
        // opens the default page.
        loadPages(getIntent().getStringExtra("KEY_LOCATION_WIDGET"));
        // Runs after the pages exist, so the progress view and the lookup's answer have a pager to
        // update.
        requestMissingCurrentLocation();
    }

    /**
     * Looks for the current place while current location is on and none was found yet.
     */
    private void requestMissingCurrentLocation() {
        // Once onSuccess has saved a place under KEY_OBJECT_ADDRESS, the stored object is no
        // longer null and this stops asking for it.
        if (PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", this)
                && PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", new CachedAddressToken(this).getType(), this) == null) {
            requestCurrentLocation(true);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkReceiver);
        unregisterReceiver(locationReceiver);
        super.onDestroy();
    }

    /**
     * Back closes a list or detail screen shown over the pager; on the pager it leaves the app
     * through the exit flow.
     */
    @Override
    protected synchronized void finishOnce() {
        // One Back removes one screen from over the pager; only an empty back stack leads to the
        // exit flow.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else if (exitTask == null && !isFinishing()) {
            ExitState.setReadyToExit(true);
            exitTask = new FinishWaiter(this);
            mainHandler.post(exitTask);
        }
    }

    /**
     * Up on a list or detail screen's toolbar closes it, as Back does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishOnce();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Only menuView has this listener, so every click here means the menu button.
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void onBackStackChanged() {
        // Lets the drawer be used again once no list or detail screen is left over the pager.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    public void onPositionChanged(int position) {
        // Position 0 opens the place list. Any other position clears every screen over the pager
        // in one step, because a null name with INCLUSIVE pops the whole back stack.
        if (position == 0) {
            handleActionClick();
        } else {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * The first and last pages are copies of the last and first places: reaching one jumps to
     * the page it copies.
     */
    @Override
    public void onPageSelected(int position) {
        // Example with 3 places: pages 0 to 4. Page 0 jumps to page 3 and page 4 jumps to page 1;
        // the jump selects the target page, and that page, being neither end, is refreshed.
        int count = pagerAdapter.getAddressCount();
        // With one place, count is 1, there are no copies, and page 0 is that place.
        if (count > 1 && position == 0) {
            viewPager.setCurrentItem(count, false);
        } else if (count > 1 && position == count + 1) {
            viewPager.setCurrentItem(1, false);
        } else {
            refreshPage(position);
        }
    }

    /**
     * Loads the page's weather; the current place's page waits until the place is found.
     */
    private void refreshPage(int position) {
        // An empty list has no page to load. A place without geometry is the current place before
        // it is found; its page loads after onSuccess rebuilds the pages.
        if (pagerAdapter.getCount() > 0
                && addresses.get(pagerAdapter.getAddressIndex(position)).getGeometry() != null) {
            pagerAdapter.refreshFragment(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    void loadAds() {
    }

    /**
     * Finds the current place from the device's network address, the answer coming to onSuccess,
     * and by GPS once the location permission is held.
     */
    void requestCurrentLocation(boolean showProgress) {
        // Without the permission, the request is made and the service starts from
        // onRequestPermissionsResult; the IP lookup below runs in both cases.
        if (!PermissionHelper.getInstance().hasLocationPermission(this)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1011);
        } else {
            startService(new Intent(this, LocationService.class));
        }
        // The progress view is hidden again by onError, by a failed parse in onSuccess, or by
        // setLoaded(true).
        if (showProgress) {
            progressView.setVisibility(View.VISIBLE);
        }
        locationDetector.detectLocation(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission is read again instead of grantResults, so the service starts only if the
        // permission is held now.
        if (requestCode == 1011 && PermissionHelper.getInstance().hasLocationPermission(this)) {
            startService(new Intent(this, LocationService.class));
        }
    }

    @Override
    public void onSuccess(RequestType type, String response, String extra) {
        // Answers of any other request type are ignored.
        if (type == RequestType.CURRENT_LOCATION_IP) {
            try {
                // Gson returns null for an empty answer; the resulting NullPointerException is
                // caught below, like any malformed JSON.
                LocationNetwork place = new Gson().fromJson(response, new LocationNetworkToken(this).getType());
                Address address = new Address();
                address.isCurrentAddress = true;
                // Gives names such as "Paris,France": comma with no space.
                address.setFormatted_address(place.getCity() + "," + place.getCountry());
                address.setGeometry(new Geometry(new Location(place.getLatitude(), place.getLongitude())));
                // Once saved, requestMissingCurrentLocation no longer starts a lookup.
                PreferenceHelper.saveObjectSPR(address, "KEY_OBJECT_ADDRESS", this);
                // Place search then also offers the cities of this country.
                PlaceStore.initLocalCities(this, place.getCountry());
                AppUtils.updateWidgets(this);
                // Rebuilds the pages from storage after the save, keeping the place shown.
                reloadAddresses();
            } catch (Exception e) {
                // On any failure nothing is saved and only the progress view is hidden.
                dismissProgress();
            }
        }
    }

    @Override
    public void onError(RequestType type, int code, String message) {
        dismissProgress();
    }

    /**
     * Rebuilds the pager from storage, keeping the place shown when it is still there.
     */
    void reloadAddresses() {
        // currentAddress is null before the first pager build or with no places; loadPages then
        // opens the default page.
        loadPages(currentAddress() == null ? null : currentAddress().getFormatted_address());
    }

    /**
     * Builds the pages from storage and shows the place with this formatted address, or the first.
     */
    private void loadPages(String formattedAddress) {
        // Copies the stored list, so this screen's list and the adapter's list are one object
        // apart from storage.
        addresses = new ArrayList<>(ApplicationModules.getAddressList(this));
        // A new adapter on every rebuild, so all pages are recreated from the new list.
        pagerAdapter = new AddressPagerAdapter(getSupportFragmentManager(), addresses);
        viewPager.setAdapter(pagerAdapter);
        // Starts on page 1 when wrap copies exist and on page 0 otherwise; showAddress may move
        // it.
        viewPager.setCurrentItem(addresses.size() > 1 ? 1 : 0, false);
        showAddress(formattedAddress);
    }

    /**
     * Shows the page of the place with this formatted address, or reloads the page shown.
     */
    private void showAddress(String formattedAddress) {
        // Every entry is checked, so with duplicate formatted addresses the last match wins; a
        // null address skips the search.
        for (int i = 0; formattedAddress != null && i < addresses.size(); i++) {
            if (formattedAddress.equals(addresses.get(i).getFormatted_address())) {
                // Adds one for the copy page at position 0: with 3 places, a match at index 2
                // shows page 3.
                viewPager.setCurrentItem(addresses.size() > 1 ? i + 1 : i, false);
            }
        }
        // Posted so it runs after the pager has applied the adapter and item. It also covers the
        // case where the page shown did not change, in which onPageSelected does not fire.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                refreshPage(viewPager.getCurrentItem());
            }
        });
    }

    private Address currentAddress() {
        // Null before the first adapter is set or when no place is stored.
        if (pagerAdapter == null || addresses.isEmpty()) {
            return null;
        }
        // Goes through the adapter, so a wrap copy page resolves to the place it copies.
        return addresses.get(pagerAdapter.getAddressIndex(viewPager.getCurrentItem()));
    }

    void dismissProgress() {
        progressView.setVisibility(View.GONE);
    }

    public View getMenuView() {
        return menuView;
    }

    public void setToolbarTitle(String title) {
        titleView.setText(title);
        titleView.post(new MarqueeStarter(this));
    }

    public void setWeatherBackground(int resId) {
        backgroundView.setImageResource(resId);
    }

    /**
     * false leaves the progress view as it is.
     */
    public void setLoaded(boolean loaded) {
        if (loaded) {
            dismissProgress();
        }
    }

    /**
     * Adds the fragment over the pager in fr_container. With addToBackStack, Back and Up remove it
     * through finishOnce.
     */
    public void addFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .add(R.id.fr_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // Commits even after the state is saved; such a transaction is lost if the screen is later
        // restored.
        transaction.commitAllowingStateLoss();
    }

    public ViewGroup getContainerView() {
        return viewPager;
    }

    public void handleActionClick() {
        // Its answer comes to onActivityResult.
        startActivityForResult(new Intent(this, MyLocationActivity.class), REQUEST_MY_LOCATION);
    }

    public void setCallback(WeatherCallback callback) {
        this.weatherCallback = callback;
    }

    public void openRadar() {
        Address address = currentAddress();
        // Does nothing while the shown place has no coordinates, as the current place has before
        // it is found.
        if (address != null && address.getGeometry() != null) {
            Intent intent = new Intent(this, RadarActivity.class);
            intent.putExtra("ADDRESS_ID", AppUtils.joinValues(address.getGeometry().getLocation().getLat(),
                    address.getGeometry().getLocation().getLng()));
            startActivityForResult(intent, REQUEST_RADAR);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlocked on return from any screen started for a result.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // 1102 answers the overlay permission screen. The lock-screen setting follows whether
        // drawing over apps is allowed now, whatever resultCode says.
        if (requestCode == 1102) {
            boolean granted = AppUtils.canDrawOverlays(this);
            PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", granted, this);
            if (granted) {
                startService(new Intent(this, ServiceLockScreen.class));
            }
            weatherCallback.setStatus(granted, "LOCK_SETTINGS");
        } else if (resultCode == RESULT_OK && data != null) {
            // ADDRESS_NAME takes precedence; KEY_FORMATTED_ADDRESS is read only when ADDRESS_NAME
            // is absent.
            String place = data.hasExtra("ADDRESS_NAME") ? data.getStringExtra("ADDRESS_NAME")
                    : data.getStringExtra("KEY_FORMATTED_ADDRESS");
            if (data.hasExtra("KEY_ADDRESS_LIST_BE_CHANGED")) {
                // When the list changed but no place was named, the rebuild keeps the place shown
                // before.
                loadPages(place == null && currentAddress() != null ? currentAddress().getFormatted_address() : place);
            } else {
                // An unchanged list only needs a jump to the named place, or a reload of the page
                // shown.
                showAddress(place);
            }
            // Checked after every OK result, so the lookup starts if the current place is wanted
            // and still missing.
            requestMissingCurrentLocation();
        }
    }
}
