/*
 * Shows a weather lock screen as system overlay windows owned by a started service. onCreate
 * inflates the layout and checks the overlay permission; only when it is granted are the windows
 * added, the views bound, the weather cached in preferences drawn and a refresh started, otherwise
 * the service stops itself. loadWeather picks an address, then uses database weather under five
 * minutes old or sends a request whose result comes back through onSuccess, onError or
 * onErrorResponse, each of which ends the refresh spinner. The pager's buttons call back into
 * onViewAction, openMainApp, disallowTouchIntercept and stopLockScreen. The closing actions pair
 * stopSelf with a direct onDestroy call so both windows go at once. The address field is shared by
 * loadWeather and onSuccess, so a response is saved under the coordinates chosen by the latest
 * load.
 */
package com.selsatix.weather.free.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.utility.DebugLog;
import com.utility.UtilsLib;
import com.selsatix.weather.free.MainActivity;
import com.selsatix.weather.free.R;
import com.selsatix.weather.free.adapters.LockScreenActions;
import com.selsatix.weather.free.adapters.LockScreenPagerAdapter;
import com.selsatix.weather.free.database.ApplicationModules;
import com.selsatix.weather.free.database.Preference;
import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.models.Location.Address;
import com.selsatix.weather.free.models.weather.WeatherEntity;
import com.selsatix.weather.free.network.BaseApplication;
import com.selsatix.weather.free.network.RequestType;
import com.selsatix.weather.free.network.WeatherListener;
import com.selsatix.weather.free.network.WeatherRequester;
import com.selsatix.weather.free.util.AppOpsHelper;
import com.selsatix.weather.free.util.AppUtils;
import com.selsatix.weather.free.util.ShareHelper;
import com.selsatix.weather.free.weather.CirclePageIndicatorLockScreen;
import com.selsatix.weather.free.weather.ItemClickCallback;
import com.selsatix.weather.free.weather.ViewClickListener;
import com.selsatix.weather.free.weather.kenburnsview.KenBurnsView;

import java.lang.reflect.Type;

public class LockScreen extends Service implements Response.ErrorListener,
        LockScreenActions, WeatherListener, ItemClickCallback, ViewClickListener {

    /**
     * Set to this service in onCreate; used for preferences, helpers and toasts.
     */
    private Context context;

    private View lockView;
    private ViewPager viewPager;
    private KenBurnsView backgroundView;
    private CirclePageIndicatorLockScreen pageIndicator;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LockScreenPagerAdapter pagerAdapter;
    private WindowManager windowManager;
    /**
     * Zero-size view added as its own window just before lockView and removed right after it in
     * onDestroy.
     */
    private View emptyOverlay;
    /**
     * Created once in onCreate and handed to every pager adapter built in updateViews.
     */
    private AppOpsHelper notificationChecker;

    /**
     * Holds the entity read from preferences in onCreate, then the database entry from
     * loadWeather, then each parsed response.
     */
    private WeatherEntity weatherEntity;
    /**
     * Replaced on each loadWeather; it can become null when the current-location preference holds
     * no stored address.
     */
    private Address address = new Address();


    /**
     * Only forwards to the superclass; all setup happens in onCreate.
     */
    @Override
    public void onStart(Intent intent, int startid) {

        super.onStart(intent, startid);

    }

    /**
     * Returning null means clients cannot bind; the service only runs when started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Returns true after adding the windows when the permission is held or the API level is below
     * 23, where the check is skipped. Otherwise it opens the system overlay settings for this
     * package and returns false, and onCreate then stops the service; nothing here starts it again
     * once the permission is granted.
     */
    public boolean checkOverlayPermission() {

        boolean isSucceeded = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                // Launch the settings activity so the user can grant the overlay permission
                Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse
                        ("package:" + getPackageName()));
                // NEW_TASK is needed because a service context has no task to start an activity
                // into.
                settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(settingsIntent);
                isSucceeded = false;
            } else {
                showLockViews();
            }
        } else {
            showLockViews();
        }

        return isSucceeded;
    }


    /**
     * Adds two windows: a zero-size, non-focusable overlay holding the empty view emptyOverlay,
     * then the full-screen lockView. FLAG_NOT_TOUCH_MODAL passes touches outside a window to the
     * windows behind it. FLAG_WATCH_OUTSIDE_TOUCH still reports them to lockView as outside events.
     */
    public void showLockViews() {
        // Width and height of 0 give a window that covers no pixels.
        WindowManager.LayoutParams localLayoutParams = new WindowManager
                .LayoutParams(0, 0, WindowManager.LayoutParams
                .TYPE_SYSTEM_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager
                .LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).addView(emptyOverlay, localLayoutParams);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams
                (WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                        .MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat
                        .TRANSLUCENT);
        // lockView must already be inflated; onCreate inflates it before calling
        // checkOverlayPermission.
        windowManager.addView(lockView, params);

    }


    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        notificationChecker = new AppOpsHelper(context);

        // Created before the permission check because showLockViews adds it as a window during
        // that check.
        emptyOverlay = new View(this);

        // Must be set before checkOverlayPermission, since showLockViews adds lockView through
        // this field.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent because it becomes the root of its own window.
        lockView = inflater.inflate(R.layout.activity_lock_screen, null);

        /**
         *  SCREEN IS SETUP HERE
         */
        if (checkOverlayPermission()) {
            // Views are looked up only after the windows exist; when permission is missing they
            // stay null and the service stops.
            bindViews();
            LockScreenWeatherToken lockScreenWeatherToken = new LockScreenWeatherToken(this);
            Type type = lockScreenWeatherToken.getType();
            // Weather saved in preferences is drawn at once, so the pages are not empty while
            // loadWeather runs; a null entity still yields an empty adapter.
            weatherEntity = (WeatherEntity) PreferenceHelper.getObjectSPR("KEY_ADD_DATABASE_WEATHER",
                    type, context);
            updateViews(weatherEntity);
            loadWeather();
            // API 11 to 13 only support hiding the status bar; from API 14 the full-screen and
            // hidden-navigation flags are used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                lockView.setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                lockView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        } else {
            // onDestroy will then try to remove windows that were never added and touch a null
            // adapter; both failures are caught there.
            stopSelf();
        }

    }

    /**
     * Looks up the views inside lockView and sets up the spinner and the page indicator; must run
     * before loadWeather and updateViews, which use these fields.
     */
    private void bindViews() {
        swipeRefreshLayout = lockView.findViewById(R.id
                .swipe_refresh_lock_screen);

        viewPager = lockView.findViewById(R.id.viewpager_lock_screen);
        backgroundView = lockView.findViewById(R.id.iv_bg_lock_screen);

        pageIndicator = lockView.findViewById(R.id.indicator_lock);
        final float density = getResources().getDisplayMetrics().density;
        // The radius is 5 dp in pixels: a density of 2.0 gives 10 px.
        pageIndicator.setRadius(5 * density);
        // The pull gesture is off, so the layout serves only as a progress spinner driven by
        // setRefreshing.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(new LockScreenRefreshListener(this));


        pageIndicator.setOnTouchListener(new LockScreenTouchListener(this));

    }


    /**
     * Every path below turns the spinner off again, except the network request, whose callbacks
     * turn it off instead.
     */
    final void loadWeather() {
        swipeRefreshLayout.setRefreshing(true);
        LockScreenAddressToken lockScreenAddressToken = new LockScreenAddressToken(this);
        Type type = lockScreenAddressToken.getType();
        // When true, the stored current-location address is used; otherwise the first saved
        // address, or an empty Address when none is saved.
        boolean isCurrentLocation = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", context);
        if (isCurrentLocation) {
            // Can be null, in which case the geometry check below fails and no load happens.
            address = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", type, this);
        } else {

            // An empty or null list falls back to a fresh Address, so address is never null on
            // this branch.
            if (Preference.getAddressList(context) != null && Preference.getAddressList
                    (context).size() != 0) {
                address = Preference.getAddressList(context).get(0);
            } else {
                address = new Address();
            }
        }

        // Coordinates are needed for both the database lookup and the request; without them only
        // the spinner is stopped.
        if (address != null && address.getGeometry() != null && address.getGeometry()
                .getLocation() != null) {

            double latitude = address.getGeometry().getLocation().getLat();
            double longitude = address.getGeometry().getLocation().getLng();

            // Offline, the cache is not consulted; the user gets a toast and the screen keeps
            // whatever updateViews drew last.
            if (AppUtils.isNetworkConnected(this)) {
                // The database entry for these coordinates replaces the entity read from
                // preferences in onCreate.
                weatherEntity = ApplicationModules.getInstance().getWeatherData(this,
                        latitude, longitude);
                // Cached data younger than five minutes is used as is
                if (weatherEntity != null && System.currentTimeMillis() -
                        weatherEntity.getUpdatedTime() < 300000L) {
                    DebugLog.loge("\nUse data in DB - Data updated: " + UtilsLib.getDateTime
                            (weatherEntity.getUpdatedTime(), "dd-MM-yyyy HH:mm:ss"));
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // For example, an entry updated 240000 ms ago is kept as is, while one updated
                    // 300000 ms ago or earlier leads here.
                    WeatherRequester weatherRequester = new WeatherRequester(RequestType
                            .LOCK_WEATHER, this);
                    // The response arrives through onSuccess, or the error callbacks, with
                    // RequestType.LOCK_WEATHER.
                    weatherRequester.getWeatherDataIfStale30(latitude, longitude, 0L);
                }
            } else {
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(this, getString(R.string.network_not_found), Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void onViewAction(View view, boolean isFromLockScreen) {
        // Dispatches clicks from the pager pages by view id; unknown ids do nothing.
        int viewId = view.getId();
        switch (viewId) {
            // The done button only closes the screen when the KEY_LOCK_SCREEN setting is off;
            // while it is on, the tap is ignored.
            case R.id.tvDoneLock:
                if (!PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN",
                        context)) {
                    // onDestroy is called directly so the windows go away now; when the system
                    // later calls it again, the second removal fails and is caught.
                    stopSelf();
                    onDestroy();
                    // Broadcasts a custom unlock action after the lock screen is gone.
                    Intent intent = new Intent("com.selsatix.weather.free.unlock");
                    sendBroadcast(intent);
                }
                break;
            case R.id.iv_camera_lock:
                // If the app process is not running, it is started from its launcher intent. If it
                // is running but BaseApplication is not ready, the last MainActivity, if any, is
                // finished and a new one started. If it is ready, nothing is launched.
                if (!AppUtils.isProcessRunning(context, "com.selsatix.weather.free")) {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.selsatix.weather.free");
                    if (launchIntent != null) {
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                                .FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(launchIntent);
                    }

                } else {
                    if (!BaseApplication.isReady()) {
                        if (MainActivity.getMainInstance() != null) {
                            MainActivity.getMainInstance().finish();
                        }
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
                // Whether or not anything was launched, the lock screen closes.
                stopSelf();
                onDestroy();
                break;
            case R.id.iv_unlock:
                stopSelf();
                onDestroy();
                break;

            case R.id.iv_share_details_lock:
                // The windows are removed before the share chooser opens, so the full-screen
                // overlay does not cover it.
                stopSelf();
                onDestroy();
                ShareHelper.shareApp(context);
                break;

            case R.id.iv_rate_details_lock:
                // Same order as sharing: close the overlay first, then open the rating page.
                stopSelf();
                onDestroy();
                ShareHelper.rateApp(context);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Both windows are removed together; if they were never added or are already gone,
            // removeView throws and the catch absorbs it, and a failure on lockView also skips
            // emptyOverlay.
            if (lockView != null && windowManager != null) {
                windowManager.removeView(lockView);
                windowManager.removeView(emptyOverlay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // pagerAdapter is null when the permission was missing, and the resulting
            // NullPointerException is caught here.
            pagerAdapter.unregisterTimeReceiver();
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    @Override
    public void onSuccess(RequestType requestType, String jsonResponse, String extra) {
        // Responses for other request types are ignored.
        if (requestType.equals(RequestType.LOCK_WEATHER)) {
            swipeRefreshLayout.setRefreshing(false);
            weatherEntity = AppUtils.parseWeather(jsonResponse);
            if (weatherEntity != null) {
                // This timestamp is what the five-minute check in loadWeather compares against.
                weatherEntity.setUpdatedTime(System.currentTimeMillis());
                // this.address is the address loadWeather chose.
                if (this.address != null) {
                    weatherEntity.setAddressFormatted(this.address.getFormatted_address());
                    // The weather is saved under the coordinates of the chosen address, so the
                    // next loadWeather finds it in the database.
                    ApplicationModules.getInstance().saveWeatherData(this,
                            this.address.getGeometry().getLocation().getLat(), this.address
                                    .getGeometry().getLocation().getLng(), weatherEntity);

                }
                // Drawn once the place's name is set, so the pages show it.
                updateViews(weatherEntity);
            }

            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Each entity gets a new adapter, so fresh weather reaches the pages; a null entity builds
     * one only when none exists and leaves the background unchanged.
     */
    private void updateViews(WeatherEntity weatherEntity) {
        if (weatherEntity != null) {
            // The background image is chosen from the current condition icon.
            backgroundView.setImageResource(AppUtils.getBackgroundRes(weatherEntity
                    .getCurrently().getIcon()));
            String addressName = weatherEntity.getAddressFormatted();

            if (pagerAdapter != null) {
                // The old adapter's time receiver is unregistered before replacement, so only one
                // adapter keeps a receiver.
                pagerAdapter.unregisterTimeReceiver();
            }
            pagerAdapter = new LockScreenPagerAdapter(this, weatherEntity,
                    addressName, this, this, this, notificationChecker, viewPager);
            viewPager.setAdapter(pagerAdapter);
            pageIndicator.setViewPager(viewPager);

        } else {
            if(pagerAdapter == null) {
                pagerAdapter = new LockScreenPagerAdapter(this, null, null, this, this, this, notificationChecker, viewPager);
                viewPager.setAdapter(pagerAdapter);
                pageIndicator.setViewPager(viewPager);

            }
        }
        // Runs on both branches, including when an existing adapter is kept for a null entity.
        pagerAdapter.notifyDataSetChanged();

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A failed request only ends the spinner; the last drawn weather stays on screen.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onError(RequestType requestType, int statusCode, String errorMessage) {
        // Same as the network error: the spinner stops and the shown data stays.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Same launch rules as the camera action, and like it stops the service and removes the
     * overlay.
     */
    @Override
    public void openMainApp() {
        if (!AppUtils.isProcessRunning(context, "com.selsatix.weather.free")) {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.selsatix.weather.free");
            if (launchIntent != null) {
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                        .FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(launchIntent);
            }

        } else {
            if (!BaseApplication.isReady()) {
                if (MainActivity.getMainInstance() != null) {
                    MainActivity.getMainInstance().finish();
                }
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

        }

        stopSelf();
        onDestroy();
    }

    @Override
    public void disallowTouchIntercept() {
        // Stops the pager's parents, including the refresh layout, from taking over the current
        // touch gesture.
        viewPager.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void stopLockScreen() {
        // The same close path as the unlock button: stop the service and remove the windows at
        // once.
        stopSelf();
        onDestroy();
    }
}
