/*
 * Robolectric tests cover the first-run SettingActivity and the MainActivity pages, with static
 * helpers that LockScreenTest also uses. Before each test, StandIn.start() runs and the system
 * property "standin.ip.place" is set to "Tokyo". The first-run test then expects the title
 * "Tokyo,Japan" for the current place. The helpers seed preferences, switch the network the system
 * reports, and launch the main screen until a temperature appears. Expected values are read back
 * from the ApplicationModules cache and converted with AppUtils, so they follow whatever weather
 * was fetched.
 */
package com.selsatix.weather.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.selsatix.weather.free.activities.MyLocationActivity;
import com.selsatix.weather.free.activities.SettingActivity;
import com.selsatix.weather.free.database.ApplicationModules;
import com.selsatix.weather.free.database.Preference;
import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.fragments.HomeFragment;
import com.selsatix.weather.free.models.Location.Address;
import com.selsatix.weather.free.models.Location.Geometry;
import com.selsatix.weather.free.models.Location.Location;
import com.selsatix.weather.free.models.weather.WeatherEntity;
import com.selsatix.weather.free.service.AlarmService;
import com.selsatix.weather.free.service.LocationService;
import com.selsatix.weather.free.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        StandIn.start();
        System.setProperty("standin.ip.place", "Tokyo");
    }

    static void savePlace(Context context, String name, double lat, double lng) {
        // Each call adds one place. With two places the pager has 4 pages, and with three it has
        // 5.
        Address address = new Address(name, false);
        address.setGeometry(new Geometry(new Location(lat, lng)));
        Preference.addDataBase(context, address);
    }

    /** The settings a first run saves, with current location off, as My locations allows. */
    static void rememberSettings(Context context) {
        // All values are stored as strings, not booleans. KEY_TEMPERATURE "false" goes with the
        // "C" unit that the first-run test expects, and KEY_REMEMBER "true" makes SettingActivity
        // forward straight to MainActivity.
        PreferenceHelper.saveStringSPR("KEY_REMEMBER", "true", context);
        PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "false", context);
        PreferenceHelper.saveStringSPR("KEY_DISTANCE", "true", context);
        PreferenceHelper.saveStringSPR("KEY_TIME_FORMAT", "false", context);
    }

    /** Turns the device's network on or off, as the system reports it. */
    static void setNetwork(Context context, boolean connected) {
        // Sets the active network to a Wi-Fi connection in the connected or disconnected state. No
        // broadcast is sent here; tests that need receivers to react send CONNECTIVITY_ACTION
        // themselves.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Runs the tap at 21:00 here, after every daily notification's hour, and checks that each of
     * the three daily alarms it sets waits for its hour tomorrow.
     */
    static void assertDailyAlarmsWaitWhenSetInTheEvening(Context context, Runnable tap) {
        TimeZone zone = TimeZone.getDefault();
        // The offset is the zone shift that makes local time 21:00 right now. At 10:00 UTC, (21 −
        // 10 + 24) mod 24 = 11 h. At 23:00 UTC it is 22 h, which is above 12 h, so −2 h is used
        // instead. The offset stays within ±12 h, at most 43,200,000 ms, which fits the int cast.
        long day = 86400000L, offset = (21 * 3600000L - System.currentTimeMillis() % day + day) % day;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "EVENING"));
        try {
            tap.run();
        } finally {
            TimeZone.setDefault(zone);
        }
        // This counts every scheduled alarm whose PendingIntent targets AlarmService, not only the
        // ones the tap set. Each must fire after now, and there must be exactly 3.
        int daily = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (AlarmService.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                daily++;
                assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
            }
        }
        assertEquals(3, daily);
    }

    static MainActivity launchMain() throws Exception {
        // setup() runs create, start and resume. awaitTemperature then holds the launch until a
        // page has shown a temperature.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitTemperature(main);
        return main;
    }

    /** The main screen as a later launch opens it, with Paris and Sydney saved. */
    static MainActivity launchMainWithTwoPlaces(Context context) throws Exception {
        rememberSettings(context);
        savePlace(context, "Paris, France", 48.8566, 2.3522);
        savePlace(context, "Sydney, Australia", -33.8688, 151.2093);
        return launchMain();
    }

    static void awaitTemperature(final MainActivity main) throws Exception {
        // shownTemperature gives "" when the view does not exist yet, so the wait keeps polling
        // instead of failing.
        StandIn.await(() -> shownTemperature(main).length() > 0);
    }

    static String shownTemperature(MainActivity main) {
        TextView temperature = main.findViewById(R.id.tvTemperature);
        return temperature == null ? "" : temperature.getText().toString();
    }

    /** The current temperature the stand-in gave for the place, in °C as the page shows it. */
    static String cachedCelsius(Context context, double lat, double lng) {
        WeatherEntity weather = ApplicationModules.getInstance().getWeatherData(context, lat, lng);
        // Uses the same padding rule as the screens: 7.4 °C rounds to 7 and becomes "07", while 12
        // and -3 stay unpadded.
        long celsius = Math.round(AppUtils.fahrenheitToCelsius(weather.getCurrently().getTemperature()));
        return (celsius > 0 && celsius < 10 ? "0" : "") + celsius;
    }

    @Test
    public void firstRunSavesTheSettingsAndOpensTheMainScreenWithTheCurrentPlace() throws Exception {
        // Without KEY_REMEMBER set, SettingActivity stays on its first-run form. Done is clicked
        // inside the evening wrapper, so the three daily alarms turned on by the notification
        // toggle must wait until tomorrow.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((ToggleButton) settings.findViewById(R.id.tgTemperature_setting)).setChecked(false);
        ((ToggleButton) settings.findViewById(R.id.tgNotifi_settings)).setChecked(true);
        assertDailyAlarmsWaitWhenSetInTheEvening(settings, () -> settings.findViewById(R.id.tvDone).performClick());

        assertEquals("false", PreferenceHelper.getStringKey("KEY_TEMPERATURE", settings));
        assertEquals("true", PreferenceHelper.getStringKey("KEY_DISTANCE", settings));
        assertEquals("true", PreferenceHelper.getStringKey("KEY_REMEMBER", settings));
        assertTrue(PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", settings));
        assertTrue(settings.isFinishing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The location permissions are granted before MainActivity is built from the forwarded
        // intent. That is why LocationService is the first started service.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // With the permission held, GPS looks for the place too.
        assertEquals(LocationService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        awaitTemperature(main);
        assertEquals("Tokyo,Japan", main.titleView.getText().toString());
        assertEquals(cachedCelsius(main, 35.6762, 139.6503), shownTemperature(main));
        assertEquals("C", ((TextView) main.findViewById(R.id.tvTypeTemperature)).getText().toString());
    }

    @Test
    public void laterLaunchGoesStraightToTheMainScreenWithTheWidgetsPlace() {
        rememberSettings(context);
        // A launch with a widget place still finishes SettingActivity at once. The place name and
        // KEY_HAS_WIDGET true are passed on to MainActivity.
        Intent launch = new Intent(context, SettingActivity.class).putExtra("KEY_LOCATION_WIDGET", "Paris");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, launch).setup().get();

        assertTrue(settings.isFinishing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Paris", next.getStringExtra("KEY_LOCATION_WIDGET"));
        assertTrue(next.getBooleanExtra("KEY_HAS_WIDGET", false));
    }

    @Test
    public void eachSavedPlaceHasItsPageAndPagingWrapsAround() throws Exception {
        MainActivity main = launchMainWithTwoPlaces(context);
        ViewPager pager = main.findViewById(R.id.view_pager);

        // Two places give four pages. Items 0 and 3 are wrap pages, and the pager starts on item
        // 1, Paris.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Paris, France", main.titleView.getText().toString());
        assertEquals(cachedCelsius(main, 48.8566, 2.3522), shownTemperature(main));

        // Before the first page comes the last place.
        pager.setCurrentItem(0, false);
        assertEquals(2, pager.getCurrentItem());
        awaitTemperature(main);
        StandIn.await(() -> main.titleView.getText().toString().startsWith("Sydney"));
        assertEquals("Sydney, Australia", main.titleView.getText().toString());
        // After the last page comes the first place.
        pager.setCurrentItem(3, false);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Paris, France", main.titleView.getText().toString());
    }

    @Test
    public void aPageShowsTheConditionsBothListsAndItsBackgroundAndRefreshes() throws Exception {
        rememberSettings(context);
        savePlace(context, "Sydney, Australia", -33.8688, 151.2093);
        MainActivity main = launchMain();
        WeatherEntity weather = ApplicationModules.getInstance().getWeatherData(context, -33.8688, 151.2093);

        // Each expected string comes from the cached entity. For example, humidity 0.63 gives
        // "63%" here, while the lock screen writes "63 %". Wind speed is converted with milesToKm.
        assertEquals(AppUtils.translateCondition(weather.getCurrently().getSummary(), context), text(main, R.id.tvSummary));
        assertEquals(Math.round(weather.getCurrently().getHumidity() * 100) + "%", text(main, R.id.tvHumidity));
        assertEquals(Math.round(weather.getCurrently().getPressure()) + " mbar", text(main, R.id.tvPressure));
        assertEquals("" + Math.round(AppUtils.fahrenheitToCelsius(weather.getCurrently().getDewPoint())), text(main, R.id.tvDewPoint));
        assertEquals("" + Math.round(AppUtils.milesToKm(weather.getCurrently().getWindSpeed())), text(main, R.id.tvWindSpeed));
        assertEquals(48, ((RecyclerView) main.findViewById(R.id.rvHour)).getAdapter().getItemCount());
        assertEquals(8, ((RecyclerView) main.findViewById(R.id.rvDay)).getAdapter().getItemCount());
        ImageView background = main.findViewById(R.id.iv_background);
        assertEquals(AppUtils.getBackgroundRes(weather.getCurrently().getIcon()),
                shadowOf(background.getDrawable()).getCreatedFromResId());

        // Pulled down once the page is over five minutes old: fetched again.
        String aged = new Gson().toJson(weather).replace("\"updatedTime\":" + weather.getUpdatedTime(),
                "\"updatedTime\":" + (weather.getUpdatedTime() - 600000));
        // The cache is aged 600,000 ms (ten minutes), past the five-minute limit, so a refresh
        // must fetch again. onRefresh is called directly on every HomeFragment instead of
        // simulating a pull.
        ApplicationModules.getInstance().saveWeatherData(context, -33.8688, 151.2093, new Gson().fromJson(aged, WeatherEntity.class));
        SwipeRefreshLayout pull = main.findViewById(R.id.swipe_refresh_layout);
        for (android.support.v4.app.Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof HomeFragment) {
                ((HomeFragment) page).onRefresh();
            }
        }
        StandIn.await(() -> ApplicationModules.getInstance().getWeatherData(context, -33.8688, 151.2093).getUpdatedTime()
                > weather.getUpdatedTime());
        assertTrue(ApplicationModules.getInstance().getWeatherData(context, -33.8688, 151.2093).getUpdatedTime()
                > weather.getUpdatedTime());
        // Once the newer updatedTime is stored, the refresh indicator must be off.
        assertFalse(pull.isRefreshing());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void weatherCachedUnderFiveMinutesIsShownWithoutARequest() throws Exception {
        rememberSettings(context);
        savePlace(context, "Paris, France", 48.8566, 2.3522);
        // The minimal cached JSON has updatedTime appended last. −40 °F is also −40 °C, so "-40"
        // can only come from this cache. When it is saved as current it is shown without a
        // request; when it is an hour old it is replaced.
        String cached = "{\"timezone\":\"Etc/GMT-1\",\"offset\":\"1\",\"currently\":{\"time\":1700000000,"
                + "\"temperature\":-40,\"summary\":\"Clear\",\"icon\":\"clear-day\"},\"hourly\":{\"data\":[]},"
                + "\"daily\":{\"data\":[{\"time\":1700000000,\"temperatureMin\":41,\"temperatureMax\":59}]},\"updatedTime\":";
        ApplicationModules.getInstance().saveWeatherData(context, 48.8566, 2.3522,
                new Gson().fromJson(cached + System.currentTimeMillis() + "}", WeatherEntity.class));
        MainActivity fresh = launchMain();
        assertEquals("-40", shownTemperature(fresh));

        // An hour old: fetched again from the server.
        ApplicationModules.getInstance().saveWeatherData(context, 48.8566, 2.3522,
                new Gson().fromJson(cached + (System.currentTimeMillis() - 3600000) + "}", WeatherEntity.class));
        MainActivity stale = launchMain();
        StandIn.await(() -> !shownTemperature(stale).equals("-40"));
        assertEquals(cachedCelsius(stale, 48.8566, 2.3522), shownTemperature(stale));
        assertNotEquals("-40", shownTemperature(stale));
    }

    @Test
    public void offlineShowsAToastAndTheReturnOfTheNetworkReloads() throws Exception {
        rememberSettings(context);
        savePlace(context, "Paris, France", 48.8566, 2.3522);
        MainActivity main = launchMain();
        // Going offline and broadcasting CONNECTIVITY_ACTION shows the network_not_found toast.
        setNetwork(context, false);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(main.getMainLooper()).idle();
        assertEquals(context.getString(R.string.network_not_found), ShadowToast.getTextOfLatestToast());

        // Sydney is saved while offline, so the 4 pages after the network returns show that the
        // reconnect reloaded the saved places.
        savePlace(context, "Sydney, Australia", -33.8688, 151.2093);
        setNetwork(context, true);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(main.getMainLooper()).idle();
        assertEquals(4, ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void backOnTheMainScreenLeavesThroughTheExitFlow() throws Exception {
        rememberSettings(context);
        savePlace(context, "Paris, France", 48.8566, 2.3522);
        MainActivity main = launchMain();

        // One Back press finishes the activity. The two presses that follow leave it finishing,
        // with no error.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(main.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        // Back again while it finishes does nothing.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(main.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuButtonOpensTheDrawer() throws Exception {
        rememberSettings(context);
        savePlace(context, "Paris, France", 48.8566, 2.3522);
        MainActivity main = launchMain();

        // The click starts the drawer animation. Forty frames of 20 ms advance the looper by 800
        // ms, and each draw of the decor view lets the slide go on.
        main.getMenuView().performClick();
        // The drawer slides in as frames are drawn.
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(320, 480, android.graphics.Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(main.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            main.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void placesChosenElsewhereAndTheLocationBroadcastChangeThePage() throws Exception {
        MainActivity main = launchMainWithTwoPlaces(context);
        ViewPager pager = main.findViewById(R.id.view_pager);

        // My locations, opened from the place bar, returns the place tapped.
        main.handleActionClick();
        // The place bar opens MyLocationActivity for a result. A KEY_FORMATTED_ADDRESS of Sydney
        // moves the pager to item 2.
        Intent myLocations = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MyLocationActivity.class.getName(), myLocations.getComponent().getClassName());
        shadowOf(main).receiveResult(myLocations, Activity.RESULT_OK,
                new Intent().putExtra("KEY_FORMATTED_ADDRESS", "Sydney, Australia"));
        assertEquals(2, pager.getCurrentItem());

        // The radar screen returns the place it showed.
        shadowOf(main).receiveResult(myLocations, Activity.RESULT_OK,
                new Intent().putExtra("ADDRESS_NAME", "Paris, France"));
        assertEquals(1, pager.getCurrentItem());

        // The location service's broadcast reloads the pages with the place it found.
        PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", true, context);
        // With current location on and this address stored, the broadcast reloads the pages.
        // Tokyo, Paris and Sydney plus the two wrap pages give 5.
        Address here = new Address("Tokyo,Japan", false);
        here.setGeometry(new Geometry(new Location(35.6762, 139.6503)));
        PreferenceHelper.saveObjectSPR(here, "KEY_OBJECT_ADDRESS", context);
        context.sendBroadcast(new Intent("com.dailyforecast.weather.location.service"));
        shadowOf(main.getMainLooper()).idle();
        assertEquals(5, pager.getAdapter().getCount());
        assertFalse(main.isFinishing());
    }
}
