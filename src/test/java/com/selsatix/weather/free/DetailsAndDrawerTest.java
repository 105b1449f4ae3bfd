/*
 * Drives MainActivity for one saved place, Paris, and checks the detail lists, the unit and
 * notification toggles, and the drawer and page links. Before each test, settings are stored, the
 * place is saved, MainActivity is launched, and the weather is then read back through
 * ApplicationModules, so expected values come from that data rather than from fixed numbers.
 * Helpers find a shown fragment after idling the main looper, read a row's text by building the
 * row, and read the drawer's lock mode, which tells whether a detail screen sits over the pager.
 */
package com.selsatix.weather.free;

import static com.selsatix.weather.free.MainActivityTest.launchMain;
import static com.selsatix.weather.free.MainActivityTest.rememberSettings;
import static com.selsatix.weather.free.MainActivityTest.savePlace;
import static com.selsatix.weather.free.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selsatix.weather.free.activities.MyLocationActivity;
import com.selsatix.weather.free.database.ApplicationModules;
import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.fragments.DayListFragment;
import com.selsatix.weather.free.fragments.HourlyDetailFragment;
import com.selsatix.weather.free.fragments.HourlyListFragment;
import com.selsatix.weather.free.models.weather.WeatherEntity;
import com.selsatix.weather.free.radar.RadarActivity;
import com.selsatix.weather.free.service.AlarmService;
import com.selsatix.weather.free.service.NotificationService;
import com.selsatix.weather.free.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailsAndDrawerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private WeatherEntity paris;

    @Before
    public void openParis() throws Exception {
        StandIn.start();
        // Order matters: settings and the place are stored before launchMain, so MainActivity
        // opens on Paris with the remembered settings.
        rememberSettings(context);
        savePlace(context, "Paris, France", 48.8566, 2.3522);
        main = launchMain();
        // The tests below take their expected values from this entity, so they hold whatever
        // numbers the server returned.
        paris = ApplicationModules.getInstance().getWeatherData(context, 48.8566, 2.3522);
    }

    private <T extends Fragment> T shown(Class<T> type) {
        // Fragment transactions run on the main looper. Idling first makes a screen that was just
        // opened appear in the manager's list, or one that was just popped leave it.
        shadowOf(main.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Null means no fragment of that type is attached; the up-navigation test relies on this.
        return null;
    }

    private static String rowText(ListView list, int row, int id) {
        // Passing null as convertView makes the adapter build a fresh row, so row content can be
        // read without layout or scrolling.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Builds every row, as scrolling a list to its end does, ad rows among them. */
    private static void scrollToEnd(ListView list) {
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            // The built view is discarded. The point is that building every row, ad rows included,
            // does not throw.
            list.getAdapter().getView(row, null, list);
        }
    }

    private int lockMode() {
        // START is the drawer's edge. The tests expect LOCKED_CLOSED while a detail list is open
        // and UNLOCKED after going back.
        return ((DrawerLayout) main.findViewById(R.id.drawer_layout)).getDrawerLockMode(android.view.Gravity.START);
    }

    private static String celsius(double fahrenheit) {
        // Rounds the Celsius value as the lists display it; for example, a conversion giving 9.6
        // becomes "10". Celsius is the unit after rememberSettings.
        return "" + Math.round(AppUtils.fahrenheitToCelsius(fahrenheit));
    }

    @Test
    public void moreHoursOpensTheHoursOverThePagerAndUpReturns() {
        main.findViewById(R.id.llMoreHour).performClick();
        // The click pushes the hours over the pager; shown() idles so the fragment is attached
        // before it is looked up.
        HourlyListFragment hours = shown(HourlyListFragment.class);

        assertNotNull(hours);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, lockMode());
        ListView list = hours.getView().findViewById(R.id.lvHour);
        // 48 hours, with an ad row after every two.
        assertEquals(48 + 24, list.getAdapter().getCount());
        // Row 0 is the first hour, not an ad row, so it matches the first hourly entry converted
        // to Celsius.
        assertEquals(celsius(paris.getHourly().getData().get(0).getTemperature()), rowText(list, 0, R.id.tvTemperature));
        // Humidity is a fraction in the data, so 0.81 is shown as "81 %".
        assertEquals(Math.round(paris.getHourly().getData().get(0).getHumidity() * 100) + " %", rowText(list, 0, R.id.tvHumidity));
        scrollToEnd(list);

        // android.R.id.home is the toolbar's up button. Selecting it pops the hours and unlocks
        // the drawer again.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertNull(shown(HourlyListFragment.class));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, lockMode());
    }

    @Test
    public void moreDaysAndADayRowOpenTheDays() {
        main.findViewById(R.id.llMoreDay).performClick();
        DayListFragment days = shown(DayListFragment.class);
        ListView list = days.getView().findViewById(R.id.lvDay);
        // Eight days plus one ad row after every two days gives 12 rows.
        assertEquals(8 + 4, list.getAdapter().getCount());
        assertEquals(celsius(paris.getDaily().getData().get(0).getTemperatureMax()), rowText(list, 0, R.id.tvMaxTemperature));
        assertEquals(celsius(paris.getDaily().getData().get(0).getTemperatureMin()), rowText(list, 0, R.id.tvMinTemperature));
        scrollToEnd(list);
        // Pops immediately so the pager's day rows can be clicked next.
        main.getSupportFragmentManager().popBackStackImmediate();

        RecyclerView dayRows = main.findViewById(R.id.rvDay);
        // A RecyclerView creates view holders only after measure and layout. A 480×2000 area is
        // tall enough to hold the rows used here.
        dayRows.measure(0, 0);
        dayRows.layout(0, 0, 480, 2000);
        // Tapping the whole row opens the day list, while tapping a day's name, as in the next
        // test, opens that day's hours.
        dayRows.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertNotNull(shown(DayListFragment.class));
    }

    @Test
    public void aDaysNameOpensItsHoursFromTheServerThenFromTheCache() throws Exception {
        RecyclerView dayRows = main.findViewById(R.id.rvDay);
        dayRows.measure(0, 0);
        dayRows.layout(0, 0, 480, 2000);
        // Position 1 is the next day. Its name view, not the row, is the target.
        View dayName = dayRows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvDayItem);

        dayName.performClick();
        final HourlyDetailFragment detail = shown(HourlyDetailFragment.class);
        final View progress = detail.getView().findViewById(R.id.progressBar);
        // The hours load from the server. The test waits until the progress bar is gone before
        // reading the list.
        StandIn.await(() -> progress.getVisibility() == View.GONE);
        ListView list = detail.getView().findViewById(R.id.lvHour);
        // 24 hours plus 12 ad rows.
        assertEquals(24 + 12, list.getAdapter().getCount());
        scrollToEnd(list);
        long day = paris.getDaily().getData().get(1).getTime();
        // Checks that the fetched hours are now stored, looked up by that day's time value.
        assertNotNull(ApplicationModules.getInstance().getHourlyWeatherData(context, day));

        // Cached now: shown at once, even offline.
        main.getSupportFragmentManager().popBackStackImmediate();
        // From here on the device is offline, so any list shown next must come from storage.
        MainActivityTest.setNetwork(context, false);
        dayName.performClick();
        HourlyDetailFragment cached = shown(HourlyDetailFragment.class);
        assertEquals(View.GONE, cached.getView().findViewById(R.id.progressBar).getVisibility());
        // Same count as the online load: 24 hours plus 12 ad rows.
        assertEquals(36, ((ListView) cached.getView().findViewById(R.id.lvHour)).getAdapter().getCount());

        // Not cached and offline: the toast.
        main.getSupportFragmentManager().popBackStackImmediate();
        // The hours for position 3 were never fetched in this test, so offline there is nothing to
        // show.
        dayRows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tvDayItem).performClick();
        // Idling lets the queued work run before the toast text is read.
        shadowOf(main.getMainLooper()).idle();
        assertEquals(context.getString(R.string.network_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unitTogglesRedrawTheOpenPageAndList() {
        main.findViewById(R.id.llMoreHour).performClick();
        ListView list = shown(HourlyListFragment.class).getView().findViewById(R.id.lvHour);
        // The hours list stays open so the test can check that it is redrawn as well as the page.
        assertEquals("C", text(main, R.id.tvTypeTemperature));

        ((ToggleButton) main.findViewById(R.id.tgTemperature)).setChecked(true);
        // The setting is stored as the strings "true" and "false", not as a boolean.
        assertEquals("true", PreferenceHelper.getStringKey("KEY_TEMPERATURE", context));
        assertEquals("F", text(main, R.id.tvTypeTemperature));
        // In Fahrenheit the shown numbers are the raw rounded values, so only Celsius needs the
        // conversion used by celsius().
        assertEquals("" + Math.round(paris.getCurrently().getTemperature()), text(main, R.id.tvTemperature));
        // Row 0 of the still-open list changes too, not only the page behind it.
        assertEquals("" + Math.round(paris.getHourly().getData().get(0).getTemperature()), rowText(list, 0, R.id.tvTemperature));
        assertEquals("" + Math.round(paris.getCurrently().getDewPoint()), text(main, R.id.tvDewPoint));

        ((ToggleButton) main.findViewById(R.id.tgDistance)).setChecked(false);
        assertEquals("false", PreferenceHelper.getStringKey("KEY_DISTANCE", context));
        // With the distance toggle unchecked, wind speed shows as the raw rounded value.
        assertEquals("" + Math.round(paris.getCurrently().getWindSpeed()), text(main, R.id.tvWindSpeed));
    }

    @Test
    public void notificationTogglesScheduleAndCancelTheirAlarms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The toggle is flipped inside MainActivityTest's helper; the alarms it leaves are
        // inspected below.
        MainActivityTest.assertDailyAlarmsWaitWhenSetInTheEvening(context,
                () -> ((ToggleButton) main.findViewById(R.id.tg_alarm)).setChecked(true));
        List<ShadowAlarmManager.ScheduledAlarm> daily = alarms.getScheduledAlarms();
        // One alarm per six-hour slot, three in all.
        assertEquals(3, daily.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : daily) {
            Intent service = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
            // HOUR_OF_DAY % 6 == 0 accepts 0, 6, 12 or 18. A missing extra gives −1, and −1 % 6 is
            // −1 in Java, so it fails this check.
            assertTrue(service.getIntExtra("HOUR_OF_DAY", -1) % 6 == 0);
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        }
        // This setting is also stored as a string.
        assertEquals("true", PreferenceHelper.getStringKey("KEY_NOTIFICATION", context));
        ((ToggleButton) main.findViewById(R.id.tg_alarm)).setChecked(false);
        // Unchecking cancels all three alarms.
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        ((ToggleButton) main.findViewById(R.id.tg_notifi_ongoing)).setChecked(true);
        ShadowAlarmManager.ScheduledAlarm ongoing = alarms.getNextScheduledAlarm();
        assertEquals(NotificationService.class.getName(), shadowOf(ongoing.operation).getSavedIntent().getComponent().getClassName());
        // 30 × 60 × 1000 = 1,800,000 ms, so the alarm repeats every half hour.
        assertEquals(30 * 60 * 1000, ongoing.interval);
        // Unlike KEY_NOTIFICATION, this toggle's state is a boolean preference.
        assertTrue(PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", context));
        ((ToggleButton) main.findViewById(R.id.tg_notifi_ongoing)).setChecked(false);
        // Unchecking the ongoing toggle leaves no alarm scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void notificationTogglesDoNothingWhileTheSystemBlocksNotifications() {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(11 /* OP_POST_NOTIFICATION */, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_IGNORED);
        // A fresh MainActivity is built after notifications are blocked, so it reads the blocked
        // state while setting up its toggles.
        MainActivity blocked = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();

        ToggleButton daily = blocked.findViewById(R.id.tg_alarm);
        // The toggle is made unclickable. setChecked still reaches its listener, which only shows
        // the toast and schedules nothing.
        assertFalse(daily.isClickable());
        daily.setChecked(true);
        assertEquals(context.getString(R.string.txt_enable_notification), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void drawerRowsAndPageIconsStartTheirScreens() {
        // The version row shows the version label followed by 1.0.
        assertEquals(context.getString(R.string.app_version) + " 1.0", text(main, R.id.tv_version));

        main.findViewById(R.id.llWeatherRadar).performClick();
        // Radar is started for a result, with the place's coordinates passed as "lat,lng" in
        // ADDRESS_ID.
        Intent radar = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RadarActivity.class.getName(), radar.getComponent().getClassName());
        assertEquals("48.8566,2.3522", radar.getStringExtra("ADDRESS_ID"));

        main.findViewById(R.id.llLocation).performClick();
        assertEquals(MyLocationActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        main.findViewById(R.id.llRate).performClick();
        // The drawer row and the home-page icon open the same store link.
        assertEquals("market://details?id=com.selsatix.weather.free", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.iv_rate_home).performClick();
        assertEquals("market://details?id=com.selsatix.weather.free", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.llMoreApp).performClick();
        // The more-apps row opens a developer page link.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://developer"));
        main.findViewById(R.id.llRemoveAds).performClick();
        // The remove-ads row opens a store page for another package.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://details?id=com.limatepro"));

        // Sharing offers the apps that can share text, such as a Twitter client.
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "com.twitter.android.Composer";
        // Without at least one app that answers ACTION_SEND with text/plain, the share list would
        // be empty.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);
        main.findViewById(R.id.llShare).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share intent inside the chooser is aimed at the registered app's package.
        assertEquals("com.twitter.android", share.getPackage());
        main.findViewById(R.id.iv_share_home).performClick();
        // The page's share icon opens the chooser as well.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
    }
}
