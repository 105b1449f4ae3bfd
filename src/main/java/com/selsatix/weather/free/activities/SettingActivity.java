/*
 * Settings screen. On create it first checks the KEY_REMEMBER preference; if that is set, it
 * forwards to MainActivity and finishes. Otherwise each switch gets a listener that copies its
 * state into the shared settings object. The Done view's SettingDoneClickListener then saves that
 * object and calls back here to schedule or cancel alarms. Daily notifications use three repeating
 * AlarmService alarms at 6, 12 and 18 o'clock. The ongoing notification uses one
 * NotificationService alarm every half hour. A result for request 1102 without overlay permission
 * unchecks the lock-screen switch.
 */
package com.selsatix.weather.free.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.GoogleAPI.GoogleAPI;
import com.selsatix.weather.free.MainActivity;
import com.selsatix.weather.free.R;
import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.models.Settings;
import com.selsatix.weather.free.service.AlarmService;
import com.selsatix.weather.free.service.NotificationService;
import com.selsatix.weather.free.util.AppOpsHelper;
import com.selsatix.weather.free.util.AppUtils;

import java.util.Calendar;

public class SettingActivity extends BaseActivity {

    /**
     * Created only when the screen is not redirected. It decides whether the notification switches
     * are clickable, and SettingDoneClickListener checks it again.
     */
    AppOpsHelper notificationHelper;
    /**
     * Pending choices edited by the toggle listeners. A field changes only when its switch
     * changes, so untouched switches keep the values a new Settings starts with.
     */
    Settings settings = new Settings();
    /**
     * Kept as a field so onActivityResult can uncheck it after the overlay permission request.
     */
    private ToggleButton lockToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleAPI.setting(this);
        setContentView(R.layout.activity_setting);
        // When the redirect happens, no views or listeners are set up, since the activity is
        // already finishing.
        if (!redirectIfRemembered()) {
            notificationHelper = new AppOpsHelper(getContext());
            TextView doneView = findViewById(R.id.tvDone);
            ToggleButton distanceToggle = findViewById(R.id.tgDistance_setting);
            ToggleButton temperatureToggle = findViewById(R.id.tgTemperature_setting);
            ToggleButton timeFormatToggle = findViewById(R.id.tg_format_time_setting);
            lockToggle = findViewById(R.id.tgLock_settings);
            ToggleButton toggleDailyNotification = findViewById(R.id.tgNotifi_settings);
            ToggleButton toggleOngoingNotification = findViewById(R.id.tg_notifi_second_settings);
            assert temperatureToggle != null;
            temperatureToggle.setOnCheckedChangeListener(new TemperatureToggleListener(this));
            assert distanceToggle != null;
            distanceToggle.setOnCheckedChangeListener(new DistanceToggleListener(this));
            assert timeFormatToggle != null;
            timeFormatToggle.setOnCheckedChangeListener(new TimeFormatToggleListener(this));
            lockToggle.setOnCheckedChangeListener(new LockScreenToggleListener(this));
            toggleDailyNotification.setOnCheckedChangeListener(new DailyNotificationToggleListener(this));
            toggleOngoingNotification.setOnCheckedChangeListener(new OngoingNotificationToggleListener(this));
            // With notifications reported as disabled, neither notification switch can be clicked,
            // so their settings flags stay at their initial values.
            if (notificationHelper.isNotificationEnabled()) {
                toggleDailyNotification.setClickable(true);
                toggleOngoingNotification.setClickable(true);
            } else {
                toggleDailyNotification.setClickable(false);
                toggleOngoingNotification.setClickable(false);
            }
            assert doneView != null;
            doneView.setOnClickListener(new SettingDoneClickListener(this));
        }
    }

    public boolean redirectIfRemembered(){
        // SettingDoneClickListener stores KEY_REMEMBER as the string "true". parseBoolean gives
        // false for null or any other text, so a missing key shows the settings screen.
        boolean redirect = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_REMEMBER", this));
        if(redirect) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // A widget location passed in is forwarded, and KEY_HAS_WIDGET marks that it came from
            // a widget.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("KEY_LOCATION_WIDGET")) {
                intent.putExtra("KEY_LOCATION_WIDGET", getIntent().getExtras().getString("KEY_LOCATION_WIDGET"));
                intent.putExtra("KEY_HAS_WIDGET", true);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            // Together with FLAG_ACTIVITY_NO_ANIMATION, this makes the hand-off to MainActivity
            // happen without a visible transition.
            overridePendingTransition(0, 0);
            finish();
        }
        else {
            AppUtils.updateWidgets(getContext());
        }
        return redirect;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Start ongoing notification
     */
    final void startOngoingNotification() {

        Intent alarmService = new Intent(getContext(), NotificationService.class);
        AlarmManager manager = (AlarmManager) getContext().getSystemService(ALARM_SERVICE);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this
        // service. The first run is now, then every INTERVAL_HOUR / 2, that is 30 minutes.
        PendingIntent pendingIntent = PendingIntent.getService(getContext(), 0, alarmService, PendingIntent.FLAG_CANCEL_CURRENT);
        manager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                Calendar.getInstance().getTimeInMillis(),
                AlarmManager.INTERVAL_HOUR / 2,
                pendingIntent);
    }

    /**
     * Stop ongoing notification
     */
    final void stopOngoingNotification() {

        Intent alarmService = new Intent(getContext(), NotificationService.class);
        AlarmManager manager = (AlarmManager) getContext().getSystemService(ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(getContext(), 0, alarmService, PendingIntent.FLAG_CANCEL_CURRENT);
        // AlarmManager.cancel matches alarms whose intent is filter-equal, meaning the same
        // NotificationService component and request code 0 as in startOngoingNotification.
        manager.cancel(pendingIntent);
    }


    /**
     * Schedule daily notification
     */
    final void scheduleDailyAlarms() {
        // Request codes 111, 112 and 113 keep the three alarms separate, so each is replaced only
        // by itself. cancelDailyAlarms must use the same codes.
        scheduleDailyAlarm(111, 6, 0, 0);
        scheduleDailyAlarm(112, 12, 0, 0);
        scheduleDailyAlarm(113, 18, 0, 0);
    }

    private void scheduleDailyAlarm(int requestCode, int hr, int min, int sec) {
        Intent serviceIntent = new Intent(getContext(), AlarmService.class);
        // Extras are ignored by Intent.filterEquals, so cancelDailyAlarms matches these alarms
        // without setting HOUR_OF_DAY.
        serviceIntent.putExtra("HOUR_OF_DAY", hr);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(this, requestCode, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The alarm first fires at its hour, today or tomorrow, and then repeats daily.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                AppUtils.nextDailyTime(hr, min, sec),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Cancel daily notification
     */
    final void cancelDailyAlarms() {

        Intent alarmService = new Intent(this, AlarmService.class);
        AlarmManager manager = (AlarmManager) getContext().getSystemService(ALARM_SERVICE);
        // Each cancel rebuilds the PendingIntent with one of the scheduling request codes; any
        // other code would leave that alarm running.
        manager.cancel(PendingIntent.getService(this, 111, alarmService, PendingIntent.FLAG_CANCEL_CURRENT));
        manager.cancel(PendingIntent.getService(this, 112, alarmService, PendingIntent.FLAG_CANCEL_CURRENT));
        manager.cancel(PendingIntent.getService(this, 113, alarmService, PendingIntent.FLAG_CANCEL_CURRENT));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1102) {
            if (!AppUtils.canDrawOverlays(this)) {
                // setChecked(false) fires LockScreenToggleListener, which sets
                // settings.isLockScreen back to false.
                lockToggle.setChecked(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected synchronized void finishOnce() {
        super.finishOnce();
        // finish() here runs on every call, while super.finishOnce finishes only the first time.
        finish();
    }
}
