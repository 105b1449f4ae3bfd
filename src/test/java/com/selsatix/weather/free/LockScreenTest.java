/*
 * Robolectric tests cover the lock-screen overlay: turning it on from the main drawer or the
 * first-run settings, the screen-on and boot broadcasts that start LockScreen, and what the
 * overlay window shows and does. Before each test, startServer calls StandIn.start(), stores the
 * remembered first-run settings and saves Paris as the only place, using helpers from
 * MainActivityTest. Started services are popped one at a time from the shadow application's queue.
 * So a test drains the queue with clearStartedServices before the action it checks, then reads
 * with startedService. The overlay is found among the shadow window manager's views and laid out
 * at 480x800 before its children are read or tapped.
 */
package com.selsatix.weather.free;

import static com.selsatix.weather.free.MainActivityTest.launchMain;
import static com.selsatix.weather.free.MainActivityTest.rememberSettings;
import static com.selsatix.weather.free.MainActivityTest.savePlace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.selsatix.weather.free.activities.SettingActivity;
import com.selsatix.weather.free.database.ApplicationModules;
import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.models.weather.WeatherEntity;
import com.selsatix.weather.free.service.LockScreen;
import com.selsatix.weather.free.service.ServiceLockScreen;
import com.selsatix.weather.free.util.AppUtils;
import com.selsatix.weather.free.weather.UnlockBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test. KEY_REMEMBER is set to "true", so launches skip the first-run
     * screen. The single Paris place gives the overlay and the main screen one page to load.
     */
    @Before
    public void startServer() throws Exception {
        StandIn.start();
        rememberSettings(context);
        savePlace(context, "Paris, France", 48.8566, 2.3522);
    }

    /** A tap as a finger makes it, so the drawer's touch listener sees it. */
    static void tap(View view) {
        // Both events share one down time, and the up comes 50 ms later at the same point (1,1),
        // so a listener reads them as a tap rather than a drag. Idling the main looper then runs
        // any work the click posted, before the caller asserts.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(context().getMainLooper()).idle();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Each call removes one entry from the shadow queue, so two calls in a row return two
     * different starts, and null once the queue is empty. The context argument is not read; the
     * application from RuntimeEnvironment is used instead.
     */
    private static String startedService(Context context) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return started == null ? null : started.getComponent().getClassName();
    }

    /**
     * The loop has no body because getNextStartedService itself removes an entry. It ends at the
     * first null. Without this, starts made during setup (for example by launchMain) would be read
     * before the one a test checks.
     */
    private void clearStartedServices() {
        while (shadowOf(context).getNextStartedService() != null) {
        }
    }

    @Test
    public void theMainDrawerTurnsItOnOnceTheOverlayIsAllowedAndOffAfterAsking() throws Exception {
        MainActivity main = launchMain();
        ToggleButton lock = main.findViewById(R.id.tg_lock_screen);

        // The tap comes before overlay drawing is allowed, so it only asks for the
        // overlay-permission screen with request code 1102. KEY_LOCK_SCREEN stays false.
        tap(lock);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals(1102, request.requestCode);
        assertFalse(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", context));

        // Overlay drawing is allowed before the result arrives, so the result handler sees the
        // permission. The queue is drained so that the next started service can only come from
        // this result.
        ShadowSettings.setCanDrawOverlays(true);
        clearStartedServices();
        shadowOf(main).receiveResult(request.intent, android.app.Activity.RESULT_OK, null);
        assertTrue(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", context));
        assertEquals(ServiceLockScreen.class.getName(), startedService(context));
        assertTrue(lock.isChecked());

        // A second tap while the lock screen is on opens a confirmation dialog. Only its positive
        // button turns the setting off and stops ServiceLockScreen. The looper is idled so the
        // stop is recorded before the checks.
        tap(lock);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertFalse(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", context));
        assertEquals(ServiceLockScreen.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void firstRunSettingsWithTheLockScreenOnStartIt() {
        ShadowSettings.setCanDrawOverlays(true);
        // This overrides startServer's "true", so SettingActivity stays on its first-run form
        // instead of forwarding to the main screen. Done then saves the lock toggle and starts the
        // service.
        PreferenceHelper.saveStringSPR("KEY_REMEMBER", "false", context);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((ToggleButton) settings.findViewById(R.id.tgLock_settings)).setChecked(true);
        clearStartedServices();
        settings.findViewById(R.id.tvDone).performClick();

        assertTrue(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", context));
        assertEquals(ServiceLockScreen.class.getName(), startedService(context));
    }

    /**
     * The queue is drained first and the looper idled after the broadcast. This way the receiver
     * has run, and the next started service (or null) belongs to this screen-on alone.
     */
    private void screenOn() {
        clearStartedServices();
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(context.getMainLooper()).idle();
    }

    @Test
    public void screenOnShowsTheOverlayWhileTheServiceRunsUnlessOffOfflineOrInACall() {
        PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, context);
        // create() alone sets the static ServiceLockScreen.isRunning flag, and the receiver checks
        // that flag. No start command is sent.
        ServiceController<ServiceLockScreen> service = Robolectric.buildService(ServiceLockScreen.class).create();
        assertTrue(ServiceLockScreen.isRunning);

        screenOn();
        assertEquals(LockScreen.class.getName(), startedService(context));

        // A ringing call keeps it away.
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The phone-state permission is granted before the call state is set, so the ringing state
        // can be read. Each blocking condition below is undone before the next one is tried, so
        // every case tests a single reason for showing nothing.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        screenOn();
        assertNull(startedService(context));
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);

        // So does the setting turned off.
        PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", false, context);
        screenOn();
        assertNull(startedService(context));
        PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, context);

        // And being offline.
        MainActivityTest.setNetwork(context, false);
        screenOn();
        assertNull(startedService(context));

        // Once the service stops, the screen coming on shows nothing.
        service.destroy();
        // After destroy the flag is false. The network is restored and KEY_LOCK_SCREEN is still
        // true, so the null that follows comes from the stopped service alone.
        assertFalse(ServiceLockScreen.isRunning);
        MainActivityTest.setNetwork(context, true);
        screenOn();
        assertNull(startedService(context));
    }

    @Test
    public void bootStartsTheOverlayAndTheServiceThatKeepsItComing() throws Exception {
        // After a restart no main screen exists.
        java.lang.reflect.Field mainScreen = MainActivity.class.getDeclaredField("instance");
        // The static "instance" field is cleared through reflection, passing null as the target
        // because the field is static, so the boot receiver finds no main screen as after a device
        // restart.
        mainScreen.setAccessible(true);
        mainScreen.set(null, null);
        PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, context);
        clearStartedServices();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(context.getMainLooper()).idle();
        List<String> started = new java.util.ArrayList<>();
        // Every start is collected before checking, because the order in which LockScreen and
        // ServiceLockScreen are started is not asserted.
        for (String service = startedService(context); service != null; service = startedService(context)) {
            started.add(service);
        }
        assertTrue(started.contains(LockScreen.class.getName()));
        assertTrue(started.contains(ServiceLockScreen.class.getName()));

        // The system creates the service asked for; the screen coming on shows the overlay again.
        Robolectric.buildService(ServiceLockScreen.class).create();
        assertTrue(ServiceLockScreen.isRunning);
        screenOn();
        assertEquals(LockScreen.class.getName(), startedService(context));

        // Its camera button opens the main screen.
        showOverlay().findViewById(R.id.iv_camera_lock).performClick();
        // The camera button's click starts MainActivity from the application context. The shadow
        // application records it as the next started activity.
        assertEquals(MainActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
    }

    /** Shows the overlay as the receiver starts it, and returns its window's view. */
    private View showOverlay() {
        // Overlay drawing is allowed first, so creating LockScreen adds its window. The fixed
        // 480x800 measure and layout give the views sizes before text is read or clicks are
        // performed.
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(LockScreen.class).create();
        View overlay = overlayView();
        overlay.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        overlay.layout(0, 0, 480, 800);
        return overlay;
    }

    private List<View> windows() {
        WindowManager windows = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Returns the views added through the shadowed WindowManager and not yet removed, which is
        // how tests see the overlay appear and disappear.
        return ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
    }

    private View overlayView() {
        for (View view : windows()) {
            // The overlay window is recognised by containing the lock-screen ViewPager. Null means
            // it has been removed.
            if (view.findViewById(R.id.viewpager_lock_screen) != null) {
                return view;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The weather the main screen stores for the lock screen, aged as a test chooses. */
    private WeatherEntity storeWeatherFromMain(long age) throws Exception {
        // launchMain fetches and caches Paris, returning once a temperature is shown. Ageing works
        // by rewriting updatedTime in the Gson JSON. For example, updatedTime 1,700,000,000,000
        // with age 3,600,000 is saved as 1,699,996,400,000. The original, unaged entity is
        // returned, so callers can compare against its updatedTime.
        launchMain();
        WeatherEntity paris = (WeatherEntity) PreferenceHelper.getObjectSPR("KEY_ADD_DATABASE_WEATHER", WeatherEntity.class, context);
        String aged = new Gson().toJson(paris).replace("\"updatedTime\":" + paris.getUpdatedTime(),
                "\"updatedTime\":" + (paris.getUpdatedTime() - age));
        ApplicationModules.getInstance().saveWeatherData(context, 48.8566, 2.3522, new Gson().fromJson(aged, WeatherEntity.class));
        return paris;
    }

    @Test
    public void theOverlayShowsTheStoredWeatherOnTwoPagesOfflineToo() throws Exception {
        // Age 0 keeps the cache fresh. With the network off as well, the overlay must show the
        // stored data and must not be left refreshing.
        WeatherEntity paris = storeWeatherFromMain(0);
        MainActivityTest.setNetwork(context, false);
        View overlay = showOverlay();
        assertFalse(((SwipeRefreshLayout) overlay.findViewById(R.id.swipe_refresh_lock_screen)).isRefreshing());

        assertEquals("Paris, France", text(overlay, R.id.tv_address_lock));
        long celsius = Math.round(AppUtils.fahrenheitToCelsius(paris.getCurrently().getTemperature()));
        // Only values from 1 to 9 get a leading zero. For example, 5 gives "05", while 0, -3 and
        // 12 stay "0", "-3" and "12".
        assertEquals((celsius > 0 && celsius < 10 ? "0" : "") + celsius, text(overlay, R.id.tv_temperature_lock));
        // The view named for the minimum holds the max_temperature label followed by day 0's
        // maximum in °C.
        assertEquals(context.getString(R.string.max_temperature)
                + Math.round(AppUtils.fahrenheitToCelsius(paris.getDaily().getData().get(0).getTemperatureMax())),
                text(overlay, R.id.tv_temperature_min_lock));
        // Every count here comes from the cached entity: 48 hours on the first page, 8 days on the
        // details page, and 2 pages in all.
        assertEquals(48, ((android.support.v7.widget.RecyclerView) overlay.findViewById(R.id.rv_hour_weather)).getAdapter().getItemCount());
        assertTrue(text(overlay, R.id.tv_time_hour_lock).matches("\\d\\d:\\d\\d"));
        // The details page.
        assertEquals(Math.round(paris.getCurrently().getHumidity() * 100) + " %", text(overlay, R.id.tvHumidityLock));
        assertEquals(Math.round(AppUtils.fahrenheitToCelsius(paris.getCurrently().getDewPoint())) + "", text(overlay, R.id.tvDewPointLock));
        assertEquals(8, ((android.support.v7.widget.RecyclerView) overlay.findViewById(R.id.rv_day_lock_details)).getAdapter().getItemCount());
        assertEquals(2, ((ViewPager) overlay.findViewById(R.id.viewpager_lock_screen)).getAdapter().getCount());
    }

    @Test
    public void anOldCacheIsFetchedAgainAndTheFreshWeatherShown() throws Exception {
        // The cache is aged one hour, so showing the overlay fetches again. The wait ends once the
        // stored updatedTime passes the returned original's.
        WeatherEntity stored = storeWeatherFromMain(3600000);
        View shown = showOverlay();
        StandIn.await(() -> ApplicationModules.getInstance().getWeatherData(context, 48.8566, 2.3522).getUpdatedTime()
                > stored.getUpdatedTime());
        WeatherEntity fresh = ApplicationModules.getInstance().getWeatherData(context, 48.8566, 2.3522);
        // The overlay is looked up again after the wait and laid out again before its text is
        // read.
        View overlay = overlayView();
        overlay.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        overlay.layout(0, 0, 480, 800);
        assertEquals("Paris, France", text(overlay, R.id.tv_address_lock));
        assertEquals(Math.round(fresh.getCurrently().getPressure()) + " mbar", text(overlay, R.id.tvPressureLock));
    }

    @Test
    public void slidingTheUnlockBarToItsEndClosesTheOverlay() throws Exception {
        storeWeatherFromMain(0);
        View overlay = showOverlay();
        UnlockBar bar = overlay.findViewById(R.id.iv_unlock);
        // The bar is laid out 400 px wide. The touch goes down at x=10, moves to 200 and lifts at
        // 399, the last pixel, which counts as reaching the end.
        bar.layout(0, 0, 400, 40);
        long now = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 200, 20, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 399, 20, 0));
        assertNull(overlayView());
        // The empty window beside it goes too.
        for (View window : windows()) {
            // The overlay is removed, and so is the plain View window added beside it.
            assertNotEquals(View.class, window.getClass());
        }
    }

    @Test
    public void theIconsShareRateOpenTheAppOrTheSettingsDialog() throws Exception {
        // KEY_LOCK_SCREEN is set to true here, and Done reads it, so clicking Done later only
        // closes the dialog.
        PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, context);
        storeWeatherFromMain(0);
        View overlay = showOverlay();
        overlay.findViewById(R.id.iv_setting_lock).performClick();
        android.app.Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        assertNotNull(settings.findViewById(R.id.tg_lock_screen_menu));
        // Daily notifications turned on in the evening wait for their hours.
        MainActivityTest.assertDailyAlarmsWaitWhenSetInTheEvening(context,
                () -> ((ToggleButton) settings.findViewById(R.id.tg_notifi_screen_menu)).setChecked(true));
        // With the lock screen kept on, Done only closes the dialog.
        settings.findViewById(R.id.tvDoneLock).performClick();
        assertFalse(settings.isShowing());
        assertNotNull(overlayView());

        // The rate icon removes the overlay and opens the store details page for this package.
        overlay.findViewById(R.id.iv_rate_details_lock).performClick();
        assertNull(overlayView());
        assertEquals("market://details?id=com.selsatix.weather.free", shadowOf(context).getNextStartedActivity().getDataString());

        // A new LockScreen is created because the rate click removed the previous overlay.
        overlay = showOverlay();
        overlay.findViewById(R.id.iv_camera_lock).performClick();
        assertNull(overlayView());
        Intent app = shadowOf(context).getNextStartedActivity();
        assertNotNull(app);
    }
}
