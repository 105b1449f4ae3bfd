/*
 * Builds the settings drawer: navigation rows, unit and time format toggles, and toggles for three
 * daily alarms, a half-hourly notification service and a lock screen service. initViews sets every
 * toggle from saved preferences or a stored Settings object before attaching the check-change
 * listeners, and onResume reapplies the saved notification and lock screen values. Each toggle
 * listener is constructed with this fragment and can reach its package-private toggles, helper and
 * scheduling methods. skipLockToggleChange is shared with the lock toggle's listener and is set
 * before code-driven changes to that toggle. Navigation rows report a ScreenType through
 * DataCallback.
 */
package com.selsatix.weather.free.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.utility.UtilsLib;
import com.selsatix.weather.free.R;
import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.models.Settings;
import com.selsatix.weather.free.service.AlarmService;
import com.selsatix.weather.free.service.NotificationService;
import com.selsatix.weather.free.service.ServiceLockScreen;
import com.selsatix.weather.free.util.AppOpsHelper;
import com.selsatix.weather.free.util.AppUtils;
import com.selsatix.weather.free.util.PermissionHelper;
import com.selsatix.weather.free.util.ScreenType;
import com.selsatix.weather.free.util.ShareHelper;
import com.selsatix.weather.free.widgets.WidgetProvider;

import java.util.Calendar;

public class SettingsDrawerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Receives the screen chosen in onClick; it stays null until setListener is called, and while
     * null navigateTo does nothing.
     */
    private DataCallback listener;
    private View rootView;
    ToggleButton ongoingNotificationToggle;
    /**
     * Answers whether the app may post notifications; initViews uses it to set whether the alarm
     * toggle is clickable.
     */
    AppOpsHelper notificationChecker;
    /**
     * Created with the fragment; it is registered in onCreateView and unregistered in onDestroy,
     * and both calls swallow exceptions.
     */
    private BroadcastReceiver unlockReceiver = new UnlockReceiver(this);
    /**
     * Kept as fields, unlike the unit toggles, because onResume and onActivityResult change them
     * after initViews.
     */
    ToggleButton lockScreenToggle;
    ToggleButton alarmToggle;

    /**
     * Set just before the code itself changes the lock toggle (the overlay permission still
     * missing, unlock, resume, Keep in the turn-off dialog), so that LockScreenCheckListener
     * skips that one change.
     */
    boolean skipLockToggleChange = false;



    public static SettingsDrawerFragment newInstance() {
        Bundle args = new Bundle();
        SettingsDrawerFragment fragment = new SettingsDrawerFragment();
        // The arguments are an empty Bundle, so no state is passed in.
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(DataCallback listener){
        this.listener = listener;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // onCreate runs before onCreateView, so the helper exists by the time initViews asks
        // whether notifications are enabled.
        notificationChecker = new AppOpsHelper(getActivity());
        setHasOptionsMenu(true);
    }



    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        initViews();

        try {
            // Any exception from registering is swallowed, and the drawer then works without
            // receiving the unlock broadcast.
            getActivity().registerReceiver(this.unlockReceiver, new IntentFilter("com.selsatix.weather.free.unlock"));
        } catch (Exception e) {
        }

        return rootView;
    }

    public void onResume() {
        super.onResume();
        // Listeners are already attached by now, so any state change here runs them, except the
        // lock toggle's: skipLockToggleChange is set only when that toggle will change, so its
        // listener skips the change.
        alarmToggle.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_NOTIFICATION", getActivity())));
        ongoingNotificationToggle.setChecked(PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", getActivity()));
        // CompoundButton.setChecked calls no listener when the state is unchanged, so setting the
        // flag unconditionally would leave it on and swallow the next real change. For example,
        // toggle on and preference off gives true; the change to off runs the listener, which
        // clears the flag.
        skipLockToggleChange = lockScreenToggle.isChecked() != PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", getActivity());
        lockScreenToggle.setChecked(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", getActivity()));
    }

    public void initViews() {
        PackageInfo pInfo;
        TextView version = this.rootView.findViewById(R.id.tv_version);
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            // If the package lookup throws, the version text is left as inflated.
            version.setText(getResources().getString(R.string.app_version) + " " + pInfo.versionName);
        } catch (Exception ex) {

        }
        LinearLayout llNavigation = this.rootView.findViewById(R.id.llNavigation);
        LinearLayout llHome = this.rootView.findViewById(R.id.llHome);
        LinearLayout llShare = this.rootView.findViewById(R.id.llShare);
        LinearLayout llRate = this.rootView.findViewById(R.id.llRate);
        LinearLayout llMoreApp = this.rootView.findViewById(R.id.llMoreApp);
        LinearLayout llLocation = this.rootView.findViewById(R.id.llLocation);
        LinearLayout removeAds = this.rootView.findViewById(R.id.llRemoveAds);
        LinearLayout llRadar = this.rootView.findViewById(R.id.llWeatherRadar);
        ToggleButton degreeToggle = this.rootView.findViewById(R.id.tgTemperature);
        ToggleButton distanceToggle = this.rootView.findViewById(R.id.tgDistance);
        ToggleButton timeToggle = this.rootView.findViewById(R.id.tg_time_format_menu);
        this.lockScreenToggle = this.rootView.findViewById(R.id.tg_lock_screen);
        this.alarmToggle = this.rootView.findViewById(R.id.tg_alarm);
        this.ongoingNotificationToggle = this.rootView.findViewById(R.id.tg_notifi_ongoing);
        llLocation.setOnClickListener(this);
        llNavigation.setOnClickListener(this);
        llHome.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llRate.setOnClickListener(this);
        llMoreApp.setOnClickListener(this);
        removeAds.setOnClickListener(this);
        llRadar.setOnClickListener(this);
        // The radar row has a click case in onClick but is hidden here, so a tap cannot reach that
        // case.
        llRadar.setVisibility(View.GONE);
        // Settings stored under KEY_SETTINGS is deserialized with the type from SettingsTypeToken;
        // when this returns null, a default Settings is used.
        Settings settings = (Settings) PreferenceHelper.getObjectSPR("KEY_SETTINGS", new SettingsTypeToken(this).getType(), getActivity());
        if (settings == null) {
            settings = new Settings();
        }
        // KEY_REMEMBER is kept as a string. Anything other than "true" (ignoring case), including
        // null, parses to false and selects the Settings branch below.
        boolean remember = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_REMEMBER", getActivity()));

        // Only the alarm toggle's clickability lasts from this block, because both branches below
        // set ongoingNotificationToggle's checked state again.
        if (this.notificationChecker.isNotificationEnabled()) {
            this.alarmToggle.setClickable(true);
            this.ongoingNotificationToggle.setChecked(true);
        } else {
            this.alarmToggle.setClickable(false);
            this.ongoingNotificationToggle.setChecked(false);
        }
        // With remember on, each toggle follows its own preference key; otherwise all six come
        // from the Settings object.
        if (remember) {
            timeToggle.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TIME_FORMAT", getActivity())));
            degreeToggle.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TEMPERATURE", getActivity())));
            distanceToggle.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_DISTANCE", getActivity())));
            this.alarmToggle.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_NOTIFICATION", getActivity())));
            this.ongoingNotificationToggle.setChecked(PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", getActivity()));
            this.lockScreenToggle.setChecked(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", getActivity()));
        } else {
            timeToggle.setChecked(settings.isTimeFormat);
            degreeToggle.setChecked(settings.isTemperature);
            distanceToggle.setChecked(settings.isDistance);
            this.alarmToggle.setChecked(settings.isDailyNotification);
            this.ongoingNotificationToggle.setChecked(settings.isOngoingNotification);
            this.lockScreenToggle.setChecked(settings.isLockScreen);
        }
        // Listeners are attached only after every setChecked above, so restoring saved state
        // causes no saves, scheduling or lock screen changes. The unit and time listeners also
        // receive remember.
        degreeToggle.setOnCheckedChangeListener(new TemperatureCheckListener(this, remember));
        distanceToggle.setOnCheckedChangeListener(new DistanceCheckListener(this, remember));
        timeToggle.setOnCheckedChangeListener(new TimeFormatCheckListener(this, remember));
        this.lockScreenToggle.setOnCheckedChangeListener(new LockScreenCheckListener(this));
        this.alarmToggle.setOnCheckedChangeListener(new NotificationCheckListener(this));
        this.ongoingNotificationToggle.setOnCheckedChangeListener(new NotificationToggleListener(this));
    }

    final void refreshWidgets() {
        // Tells every placed WidgetProvider instance that the data behind adapter_view_flipper
        // changed, so their collection views reload.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getActivity());
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(new ComponentName(getActivity(), WidgetProvider.class)), R.id.adapter_view_flipper);
    }

    final void startLockScreen() {
        Toast.makeText(getActivity(), R.string.msg_lock_screen_on, Toast.LENGTH_LONG).show();
        Intent intent = new Intent(getActivity(), ServiceLockScreen.class);
        getActivity().startService(intent);
        // Phone state permission is requested only when it is missing, and only after the service
        // has already been started.
        if (!PermissionHelper.getInstance().hasPhoneStatePermission(getActivity())) {
            PermissionHelper.getInstance().requestPhoneStatePermission(getActivity());
        }
    }

    final void showLockScreenOffDialog() {
        // cancelable(false) keeps the dialog up until a button is pressed. Turn off goes to
        // DisableLockScreenCallback, and Keep goes to EnableLockScreenCallback.
        new MaterialDialog.Builder(getActivity()).cancelable(false).content(R.string.txt_off_lock_screen).positiveText(R.string.txt_turn_off).onPositive(new DisableLockScreenCallback(this)).negativeText(R.string.txt_keep).onNegative(new EnableLockScreenCallback(this)).build().show();
    }

    final void scheduleNotifications() {
        Intent intent = new Intent(getActivity(), NotificationService.class);
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for this
        // service before a new one is made.
        PendingIntent pendingIntent = PendingIntent.getService(getActivity(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar instance = Calendar.getInstance();
        // The first run is now, and later runs follow every half hour, waking the device.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, instance.getTimeInMillis(), AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);
        Intent notiService = new Intent(getActivity(), NotificationService.class);
        // The service is also started directly here, in addition to the alarm.
        getActivity().startService(notiService);
    }

    final void cancelNotifications() {
        // Rebuilds a PendingIntent for the same service and request code 0 that
        // scheduleNotifications uses, then cancels the notification with id 1122.
        Intent intent = new Intent(getActivity(), NotificationService.class);
        ((AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getService(getActivity(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
        NotificationManagerCompat.from(getActivity()).cancel(1122);
    }

    final void scheduleDailyAlarms() {
        // Schedules alarms at 06:00, 12:00 and 18:00. Request codes 111 to 113 keep them apart,
        // because intents that differ only in extras count as the same PendingIntent.
        scheduleDailyAlarm(111, 6, 0, 0);
        scheduleDailyAlarm(112, 12, 0, 0);
        scheduleDailyAlarm(113, 18, 0, 0);
    }

    private void scheduleDailyAlarm(int requestCode, int hour, int minute, int second) {
        Intent intent = new Intent(getActivity(), AlarmService.class);
        // AlarmService receives the hour the alarm was scheduled for, for example 12 for the noon
        // alarm.
        intent.putExtra("HOUR_OF_DAY", hour);
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(getActivity(), requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // For example, hour 18 at 09:30 gives today at 18:00:00, then every 24 hours; at 19:00 it
        // gives tomorrow's.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, AppUtils.nextDailyTime(hour, minute, second), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    final void cancelAlarms() {
        Intent intent = new Intent(getActivity(), AlarmService.class);
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // The cancel intent carries no HOUR_OF_DAY extra. Extras are ignored when intents are
        // matched, so the request code alone selects each of the three alarms.
        alarmManager.cancel(PendingIntent.getService(getActivity(), 111, intent, PendingIntent.FLAG_CANCEL_CURRENT));
        alarmManager.cancel(PendingIntent.getService(getActivity(), 112, intent, PendingIntent.FLAG_CANCEL_CURRENT));
        alarmManager.cancel(PendingIntent.getService(getActivity(), 113, intent, PendingIntent.FLAG_CANCEL_CURRENT));
    }

    private void navigateTo(ScreenType screenType){
        // Null is passed on unchanged for the remove-ads, rate, more-apps and share rows.
        if(listener != null){
            listener.onResult(screenType);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check if the permission is granted or not.
        if (requestCode == 1102) {
            if (!AppUtils.canDrawOverlays(getActivity())) {
                UtilsLib.showToast(getActivity(), getActivity().getString(R.string.lbl_alert_overlay_permission_denied));
                // The flag makes the lock toggle's listener skip the unchecking below instead of
                // handling it as a user change.
                skipLockToggleChange = true;
                lockScreenToggle.setChecked(false);
            } else {
                // When permission is granted, the preference is saved and the service started
                // here, and the toggle stays checked.
                PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, getActivity());
                startLockScreen();
            }
        }
    }

    public void onDestroy() {
        try {
            // This call is guarded like registration, because unregistering a receiver that is not
            // registered throws.
            getActivity().unregisterReceiver(this.unlockReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // llNavigation has a click listener but no case here, so its clicks do nothing.
        switch (view.getId()) {
            case R.id.llLocation:
                navigateTo(ScreenType.MANAGER_LOCATION);
                break;
            case R.id.llHome:
                navigateTo(ScreenType.HOME);
                break;
            case R.id.llWeatherRadar:
                navigateTo(ScreenType.WEATHER_FORECAST);
                break;
            case R.id.llRemoveAds:
                // Each outside action first calls navigateTo(null) and then runs its ShareHelper
                // action.
                navigateTo(null);
                ShareHelper.openPartnerApp(getActivity());
                break;
            case R.id.llRate:
                navigateTo(null);
                ShareHelper.rateApp(getActivity());
                break;
            case R.id.llMoreApp:
                navigateTo(null);
                ShareHelper.openDeveloperPage(getActivity());
                break;
            case R.id.llShare:
                navigateTo(null);
                ShareHelper.shareApp(getActivity());
                break;
        }
    }
}
