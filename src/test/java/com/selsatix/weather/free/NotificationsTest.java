package com.selsatix.weather.free;

import static com.selsatix.weather.free.MainActivityTest.savePlace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selsatix.weather.free.database.ApplicationModules;
import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.models.weather.WeatherEntity;
import com.selsatix.weather.free.service.AlarmService;
import com.selsatix.weather.free.service.NotificationService;
import com.selsatix.weather.free.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Read when the test instance is built, which is before startServer swaps the default, so
     * restoreTimeZone puts back the JVM's own zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ShadowNotificationManager notifications;

    @Before
    public void startServer() throws Exception {
        StandIn.start();
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // A time zone in which it is now two minutes past the hour: the daily alarm's window.
        long now = System.currentTimeMillis();
        // The raw offset is two minutes minus the time already past the UTC hour. Example: at 25
        // minutes past, now % 3600000 is 1,500,000, so the offset is 120000 - 1500000 = -1,380,000
        // ms, a zone 23 minutes behind UTC, where it is 2 past. The offset always lies within one
        // hour either side of UTC.
        TimeZone.setDefault(new SimpleTimeZone((int) (120000 - now % 3600000), "TWO_PAST"));
    }

    @After
    public void restoreTimeZone() {
        // Without this the shifted zone would carry into later tests in the same JVM.
        TimeZone.setDefault(zone);
    }

    private static int hourNow() {
        // Read in the shifted default zone, so this is the hour the daily alarm sees as now.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /** Runs AlarmService as the daily alarm for the given hour starts it. */
    private void dailyAlarm(int hour) {
        Intent alarm = new Intent(context, AlarmService.class).putExtra("HOUR_OF_DAY", hour);
        // Runs onHandleIntent on the test thread, so a notification drawn from cache is posted
        // before this returns; answers from the server still arrive through the main looper.
        Robolectric.buildIntentService(AlarmService.class, alarm).create().handleIntent();
    }

    private static WeatherEntity cached(Context context, double lat, double lng) {
        return ApplicationModules.getInstance().getWeatherData(context, lat, lng);
    }

    /** Stores weather of 50 °F for the place, fetched the given time ago. */
    private static void storeWeather(Context context, double lat, double lng, long age) {
        String json = "{\"timezone\":\"Etc/GMT-1\",\"offset\":\"1\",\"currently\":{\"time\":1700000000,"
                + "\"temperature\":50,\"summary\":\"Clear\",\"icon\":\"clear-day\"},\"hourly\":{\"data\":[]},"
                + "\"daily\":{\"data\":[]},\"updatedTime\":" + (System.currentTimeMillis() - age) + "}";
        // Goes through the app's own cache, the one cached() reads; 50 °F is (50 - 32) × 5 / 9 =
        // 10 °C, the text the tests then expect.
        ApplicationModules.getInstance().saveWeatherData(context, lat, lng, new Gson().fromJson(json, WeatherEntity.class));
    }

    @Test
    public void theDailyAlarmShowsTheFirstPlacesWeatherFromTheServer() throws Exception {
        savePlace(context, "Paris, France", 48.8566, 2.3522);
        dailyAlarm(hourNow());
        // The cache is empty here, so the notification only appears once the server's answer has
        // been handled.
        StandIn.await(() -> notifications.getNotification(1100) != null);

        Notification shown = notifications.getNotification(1100);
        WeatherEntity paris = cached(context, 48.8566, 2.3522);
        assertEquals("Paris, France", shown.extras.getString(Notification.EXTRA_TITLE));
        // The expected text is built from the cached weather rather than fixed numbers, because
        // the server chooses the values.
        assertEquals(Math.round(AppUtils.fahrenheitToCelsius(paris.getCurrently().getTemperature())) + "°C ("
                + AppUtils.translateCondition(paris.getCurrently().getSummary(), context) + ")",
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theDailyAlarmUsesAFreshCacheAndIgnoresOtherHoursAndCancelsWithNoPlace() throws Exception {
        savePlace(context, "Paris, France", 48.8566, 2.3522);
        // Six hours away from the current hour can never match it, so the alarm posts nothing.
        dailyAlarm((hourNow() + 6) % 24);
        assertNull(notifications.getNotification(1100));

        // One minute old counts as fresh, so the next alarm draws it at once without waiting on
        // the server.
        storeWeather(context, 48.8566, 2.3522, 60000);
        dailyAlarm(hourNow());
        assertEquals("10°C (" + context.getString(R.string.txt_clear) + ")",
                notifications.getNotification(1100).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Lets any queued server answer land; the temperature still being 50 shows no fetch
        // replaced the fresh cache.
        shadowOf(context.getMainLooper()).idle();
        assertEquals(50, cached(context, 48.8566, 2.3522).getCurrently().getTemperature(), 0);

        // With the current place on but not found yet, there is no place.
        PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", true, context);
        // The notification from the previous call was showing, so the null below shows it was
        // removed, not merely left unposted.
        dailyAlarm(hourNow());
        assertNull(notifications.getNotification(1100));
    }

    /** The texts of the ongoing notification's own layout. */
    private String ongoingText(int id) {
        Notification shown = notifications.getNotification(1122);
        // The notification draws its own RemoteViews layout, so its texts are only readable after
        // inflating it into a throwaway parent.
        View content = shown.contentView.apply(context, new FrameLayout(context));
        return ((TextView) content.findViewById(id)).getText().toString();
    }

    private void ongoingAlarm() {
        Robolectric.buildIntentService(NotificationService.class, new Intent(context, NotificationService.class))
                .create().handleIntent();
    }

    @Test
    public void theOngoingNotificationKeepsTheTemperatureUpToDate() throws Exception {
        PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_SECOND", true, context);
        // "false" gives Celsius and, later, "true" gives Fahrenheit, as the asserted units show.
        PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "false", context);
        savePlace(context, "Sydney, Australia", -33.8688, 151.2093);
        // An old cache: shown at once, then replaced by the server's weather.
        storeWeather(context, -33.8688, 151.2093, 3600000);
        ongoingAlarm();
        assertEquals("10°C (" + context.getString(R.string.txt_clear) + ")", ongoingText(R.id.tv_temperature_second));
        StandIn.await(() -> cached(context, -33.8688, 151.2093).getCurrently().getTemperature() != 50);

        WeatherEntity sydney = cached(context, -33.8688, 151.2093);
        int celsius = (int) Math.round(AppUtils.fahrenheitToCelsius(sydney.getCurrently().getTemperature()));
        assertTrue(ongoingText(R.id.tv_temperature_second).startsWith(celsius + "°C "));
        assertEquals("Sydney, Australia", ongoingText(R.id.tv_address_second));
        assertTrue(ongoingText(R.id.tv_time_system).matches("\\d\\d:\\d\\d"));
        Notification shown = notifications.getNotification(1122);
        // The status-bar icon level carries the shown temperature as a whole number.
        assertEquals(celsius, shown.iconLevel);
        // An equality, so no flag other than FLAG_NO_CLEAR may be set.
        assertEquals(Notification.FLAG_NO_CLEAR, shown.flags);

        // In °F and 12 h, from the fresh cache.
        PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "true", context);
        PreferenceHelper.saveStringSPR("KEY_TIME_FORMAT", "true", context);
        // The cache was refreshed a moment ago, so this redraw needs no fetch and can be checked
        // at once.
        ongoingAlarm();
        // sydney was read after the refresh, so it holds the same reading the service now draws in
        // °F.
        int fahrenheit = (int) Math.round(sydney.getCurrently().getTemperature());
        assertTrue(ongoingText(R.id.tv_temperature_second).startsWith(fahrenheit + "°F "));
        assertEquals(fahrenheit, notifications.getNotification(1122).iconLevel);
        // The 12-hour clock adds a suffix after the HH:mm digits.
        assertTrue(ongoingText(R.id.tv_time_system).matches("\\d\\d:\\d\\d .+"));
    }

    @Test
    public void theOngoingNotificationGoesWhenTurnedOffAndFreezingLevelsAreRemapped() {
        savePlace(context, "Reykjavik, Iceland", 64.1466, -21.9426);
        // 14 °F converts to exactly (14 - 32) × 5 / 9 = -10 °C; updatedTime is now, so the cache
        // is fresh and no server is needed.
        String frost = "{\"timezone\":\"Etc/GMT+1\",\"offset\":\"-1\",\"currently\":{\"temperature\":14,"
                + "\"summary\":\"Snow\",\"icon\":\"snow\"},\"hourly\":{\"data\":[]},\"daily\":{\"data\":[]},\"updatedTime\":"
                + System.currentTimeMillis() + "}";
        ApplicationModules.getInstance().saveWeatherData(context, 64.1466, -21.9426, new Gson().fromJson(frost, WeatherEntity.class));
        PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_SECOND", true, context);
        PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "false", context);
        ongoingAlarm();
        // -10 °C is shown at level 70.
        assertEquals(70, notifications.getNotification(1122).iconLevel);

        PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_SECOND", false, context);
        ongoingAlarm();
        // Turning the setting off and running the service again removes the notification it had
        // posted.
        assertNull(notifications.getNotification(1122));
    }
}
