/*
 * Navigation drawer fragment that turns clicks on drawer rows into screen changes or share, rate
 * and store actions. It also holds the settings toggles for units, time format, lock screen, daily
 * alarms and the ongoing notification. setupViews fills the toggles from the individually stored
 * keys, or from a Gson-stored Settings object when KEY_REMEMBER is off. It attaches the change
 * listeners only after that, and onResume later resyncs the toggles from preferences.
 * Package-private methods start the lock screen service, schedule or cancel AlarmManager work and
 * refresh widgets. The host must implement OnPositionChangedListener and be a MainActivity.
 */
package com.selsatix.weather.free.fragments;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selsatix.weather.free.MainActivity;
import com.selsatix.weather.free.R;
import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.models.Settings;
import com.selsatix.weather.free.service.AlarmService;
import com.selsatix.weather.free.service.NotificationService;
import com.selsatix.weather.free.service.ServiceLockScreen;
import com.selsatix.weather.free.util.AppOpsHelper;
import com.selsatix.weather.free.util.AppUtils;
import com.selsatix.weather.free.util.ShareHelper;
import com.selsatix.weather.free.util.PermissionHelper;
import com.selsatix.weather.free.weather.WeatherCallback;
import com.selsatix.weather.free.widgets.WidgetProvider;

import java.util.Calendar;

public class NavigationDrawerFragment extends BaseFragment implements
        View.OnClickListener, WeatherCallback {

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private OnPositionChangedListener callbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    static ActionBarDrawerToggle drawerToggle;
    /**
     * Static, so setUp on one instance sets the layout for all instances. It is null until setUp
     * runs; closeDrawer and selectItem check for that.
     */
    public static DrawerLayout drawerLayout;
    /**
     * The drawer's own view, looked up in the activity by the id passed to setUp; closeDrawer and
     * selectItem close exactly this view.
     */
    public static View drawerView;

    private View rootView;

    ToggleButton lockScreenToggle;

    ToggleButton alarmToggle, notificationToggle;

    private ToggleButton temperatureToggle, distanceToggle, timeFormatToggle;

    /**
     * Created in onCreate; setupViews asks it whether notifications are enabled to decide if the
     * daily-alarm toggle can be tapped.
     */
    AppOpsHelper notificationChecker;

    private String currentLocation;

    /**
     * Position last reported to the host by selectItem. It defaults to 1, the home row's position
     * in onClick, and is saved and restored across recreation.
     */
    private int selectedPosition = 1;
    /**
     * Cast in onCreate, so a host that is not a MainActivity throws ClassCastException there.
     * onCreateView also registers this fragment with it through setCallback.
     */
    private MainActivity hostActivity;
    WeatherCallback listener;
    boolean learned;
    /**
     * Package-private one-shot flag that tells a lock-toggle change listener to ignore the next
     * change; onResume sets it.
     */
    boolean skipLockToggleChange = false;

    public NavigationDrawerFragment() {
    }

    /**
     * Registered in onCreate and unregistered in onDestroy on the same hostActivity reference;
     * keep the two calls paired.
     */
    private BroadcastReceiver unlockReceiver = new LockScreenReceiver(this);

    public void setWeatherListener(WeatherCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set only when the lock toggle below will change, so that change is the one ignored.
        skipLockToggleChange = lockScreenToggle.isChecked() != PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", getActivity());

        // Each resume re-reads the stored flags, so the toggles follow changes made while the
        // fragment was paused. setChecked fires the listeners attached in setupViews whenever the
        // value actually changes, so this resync can rerun the alarm and notification listeners.
        boolean isDailyNotification = Boolean.parseBoolean(PreferenceHelper.getStringKey(
                "KEY_NOTIFICATION", getActivity()));
        alarmToggle.setChecked(isDailyNotification);

        boolean isOngoingNotification = PreferenceHelper.getBooleanSPR(
                "KEY_NOTIFICATION_SECOND", getActivity());
        notificationToggle.setChecked(isOngoingNotification);


        // Runs last, after skipLockToggleChange was computed from the old checked state above.
        lockScreenToggle.setChecked(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN",
                getActivity()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext here is BaseFragment's override, the BaseActivity instance.
        notificationChecker = new AppOpsHelper(getContext());

        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        learned = sp.getBoolean("navigation_drawer_learned", false);

        // Restores the position saved by onSaveInstanceState; on a fresh start it stays 1.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState
                    .getInt("selected_navigation_drawer_position");
        }
        hostActivity = (MainActivity) getActivity();
        // Registered for the whole fragment lifetime, from onCreate to onDestroy, not only while
        // the fragment is visible.
        hostActivity.registerReceiver(unlockReceiver, new IntentFilter("com.selsatix.weather.free.unlock"));
        setHasOptionsMenu(true);

    }

    @Override
    public void onDestroy() {
        hostActivity.unregisterReceiver(unlockReceiver);
        super.onDestroy();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_navigation_drawer_position", selectedPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_navigation_drawer,
                container, false);
        setHasOptionsMenu(true);

        // rootView must be assigned before this, because setupViews finds every view inside it.
        setupViews();
        // Makes this fragment the host's WeatherCallback, through which setStatus later updates
        // the lock toggle.
        hostActivity.setCallback(this);

        return rootView;
    }

    public void setupViews() {
        TextView txtVersion;
        txtVersion = rootView.findViewById(R.id.tv_version);

        // Any failure reading the package version is swallowed, and the version text keeps its
        // layout value.
        try {
            PackageManager manager = getContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    getContext().getPackageName(), 0);
            txtVersion.setText(getResources().getString(R.string.app_version)
                    + " " + info.versionName);

        } catch (Exception e) {

        }
        LinearLayout llNavigation = rootView
                .findViewById(R.id.llNavigation);

        LinearLayout llHome = rootView.findViewById(R.id.llHome);

        LinearLayout llShare = rootView
                .findViewById(R.id.llShare);
        LinearLayout llRate = rootView.findViewById(R.id.llRate);
        LinearLayout llMoreApp = rootView
                .findViewById(R.id.llMoreApp);
        LinearLayout llLocation = rootView
                .findViewById(R.id.llLocation);
        LinearLayout llRemoveAds = rootView
                .findViewById(R.id.llRemoveAds);
        LinearLayout llWeatherRadar = rootView
                .findViewById(R.id.llWeatherRadar);

        temperatureToggle = rootView
                .findViewById(R.id.tgTemperature);
        distanceToggle = rootView.findViewById(R.id.tgDistance);
        timeFormatToggle = rootView.findViewById(R.id.tg_time_format_menu);
        lockScreenToggle = rootView.findViewById(R.id.tg_lock_screen);
        alarmToggle = rootView.findViewById(R.id.tg_alarm);
        notificationToggle = rootView.findViewById(R.id.tg_notifi_ongoing);

        // Listener
        llLocation.setOnClickListener(this);
        llNavigation.setOnClickListener(this);
        llHome.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llRate.setOnClickListener(this);
        llMoreApp.setOnClickListener(this);
        llRemoveAds.setOnClickListener(this);
        llWeatherRadar.setOnClickListener(this);

        // getObjectSPR returns null when KEY_SETTINGS was never stored or does not parse, so a
        // default Settings is used in that case.
        Settings setting = (Settings) PreferenceHelper.getObjectSPR(
                "KEY_SETTINGS", new NavigationSettingsTypeToken(this).getType(),
                getContext());
        if (setting == null)
            setting = new Settings();
        // A missing KEY_REMEMBER reads as "fail", which parses to false, so until it is stored as
        // "true" the toggles are filled from the Settings object.
        boolean remember = Boolean.parseBoolean(PreferenceHelper.getStringKey(
                "KEY_REMEMBER", getActivity()));

        // With notifications disabled, the daily-alarm toggle stays unclickable. The ongoing
        // toggle's state set here is overwritten in both branches below; only the clickability
        // sticks.
        if (notificationChecker.isNotificationEnabled()) {
            alarmToggle.setClickable(true);
            notificationToggle.setChecked(true);
        } else {
            alarmToggle.setClickable(false);
            notificationToggle.setChecked(false);
        }


        // With remember on, each flag comes from its own key: the unit, time-format and
        // daily-alarm flags as parsed strings, the ongoing-notification and lock flags from the
        // per-key boolean files.
        if (remember) {
            timeFormatToggle.setChecked(Boolean.parseBoolean(PreferenceHelper
                    .getStringKey("KEY_TIME_FORMAT", getActivity())));
            temperatureToggle.setChecked(Boolean.parseBoolean(PreferenceHelper
                    .getStringKey("KEY_TEMPERATURE", getActivity())));
            distanceToggle.setChecked(Boolean.parseBoolean(PreferenceHelper
                    .getStringKey("KEY_DISTANCE", getActivity())));
            boolean isDailyNotification = Boolean.parseBoolean(PreferenceHelper
                    .getStringKey("KEY_NOTIFICATION", getActivity()));
            alarmToggle.setChecked(isDailyNotification);

            boolean isOngoingNotification = PreferenceHelper.getBooleanSPR(
                    "KEY_NOTIFICATION_SECOND", getActivity());
            notificationToggle.setChecked(isOngoingNotification);

            lockScreenToggle.setChecked(PreferenceHelper.getBooleanSPR(
                    "KEY_LOCK_SCREEN", getActivity()));
        } else {
            timeFormatToggle.setChecked(setting.isTimeFormat);
            temperatureToggle.setChecked(setting.isTemperature);
            distanceToggle.setChecked(setting.isDistance);
            alarmToggle.setChecked(setting.isDailyNotification);
            notificationToggle.setChecked(setting.isOngoingNotification);
            lockScreenToggle.setChecked(setting.isLockScreen);
        }

        // listener switch change
        temperatureToggle
                .setOnCheckedChangeListener(new TemperatureSwitchListener(this, remember));
        // As with temperatureToggle above, listeners are attached only after the toggles were
        // filled, so filling them saves and schedules nothing.
        distanceToggle.setOnCheckedChangeListener(new DistanceSwitchListener(this, remember));
        timeFormatToggle.setOnCheckedChangeListener(new TimeFormatListener(this, remember));
        lockScreenToggle.setOnTouchListener(new TouchListener(this));
        lockScreenToggle.setOnCheckedChangeListener(new LockScreenListener(this));
        alarmToggle.setOnCheckedChangeListener(new NotificationListener(this));
        notificationToggle
                .setOnCheckedChangeListener(new SecondNotificationListener(this));
    }

    /**
     * Shows the toast, starts ServiceLockScreen, then asks for the phone-state permission only if
     * it is not already held; the service is started either way.
     */
    final void enableLockScreen() {
        Toast.makeText(getContext(), R.string.msg_lock_screen_on,
                Toast.LENGTH_LONG).show();

        Intent intent = new Intent(getActivity(), ServiceLockScreen.class);
        getActivity().startService(intent);
        if (!PermissionHelper.getInstance().hasPhoneStatePermission(getContext()))
            PermissionHelper.getInstance().requestPhoneStatePermission(getContext());
    }

    /**
     * Not cancelable, so the user must pick turn off or keep; each button has its own listener
     * holding this fragment.
     */
    final void showLockScreenDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setMessage(R.string.txt_off_lock_screen);
        alertDialog.setPositiveButton(getString(R.string.txt_turn_off),new DisableLockScreenClickListener(this));
        alertDialog.setNegativeButton(getString(R.string.txt_keep), new EnableLockScreenClickListener(this));
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Does nothing until setUp has stored the static drawerLayout.
     */
    private void closeDrawer() {
        if (drawerLayout != null)
            drawerLayout.closeDrawer(drawerView);
    }

    /**
     * Notifies every placed WidgetProvider widget that the data behind its adapter_view_flipper
     * changed; with no widgets placed the id array is empty and nothing is notified.
     */
    final void refreshWidget() {
        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(getContext());

        ComponentName thisWidget = new ComponentName(getContext(),
                WidgetProvider.class);
        int[] widgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        // trigger widget refresh
        appWidgetManager.notifyAppWidgetViewDataChanged(widgetIds,
                R.id.adapter_view_flipper);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llLocation:
                closeDrawer();
                // Unlike closeDrawer, this uses drawerLayout without a null check, so setUp must
                // have run before the location row is tapped.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                // Position 0 is the location screen; the drawer is already closed, so passing true
                // only repeats closeDrawer.
                selectItem(0, true);
                break;
            case R.id.llHome:
                selectItem(1, true);
                closeDrawer();
                break;
            case R.id.llWeatherRadar:
                closeDrawer();
                // getContext is BaseActivity.getInstance(), so radar opens only when that instance
                // is a MainActivity; otherwise the tap just closes the drawer.
                if (getContext() instanceof MainActivity) {
                    ((MainActivity) getContext()).openRadar();
                    break;
                }
                break;

            case R.id.llRemoveAds:
                closeDrawer();
                ShareHelper.openPartnerApp(getContext());
                break;
            case R.id.llRate:
                closeDrawer();
                ShareHelper.rateApp(getContext());
                break;
            case R.id.llMoreApp:
                closeDrawer();
                ShareHelper.openDeveloperPage(getContext());
                break;
            case R.id.llShare:
                closeDrawer();
                ShareHelper.shareApp(getActivity());
                break;
        }
    }

    /**
     * Called by the host with the id of the view holding this fragment. It sets the static
     * drawerView, drawerLayout and drawerToggle shared by all instances.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        drawerView = getActivity().findViewById(fragmentId);
        // Although written through this, the field is static, so every instance sees the new
        // layout.
        this.drawerLayout = drawerLayout;

        drawerToggle = new DrawerToggle(this, getActivity(), drawerLayout,
                toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        // Runs DrawerIndicatorRunnable later on the layout's UI queue instead of inside setUp.
        this.drawerLayout.post(new DrawerIndicatorRunnable(this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host without the interface fails at attach time with a message naming it.
            callbacks = (OnPositionChangedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement OnPositionChangedListener.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that selectItem stops reporting positions once the fragment is detached.
        callbacks = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // drawerToggle is static and set in setUp; it takes the home button press that opens or
        // closes the drawer, and other items fall through to super.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Records the position so it is saved on rotation, closes the drawer only if asked and setUp
     * has run, and reports to the host only while attached.
     */
    public void selectItem(int position, boolean closeDrawer) {
        selectedPosition = position;
        if (drawerLayout != null && closeDrawer) {
            drawerLayout.closeDrawer(drawerView);
        }

        if (callbacks != null) {
            callbacks.onPositionChanged(position);
        }
    }

    @Override
    public void setStatus(boolean isEnabled, String place) {
        // When the value changes, setChecked fires the lock toggle's change listener.
        lockScreenToggle.setChecked(isEnabled);
        currentLocation = place;
    }

    @Override
    public void onDistanceChanged() {
        super.onDistanceChanged();
        // Reloads the toggle from KEY_DISTANCE after the stored value changed; setChecked fires
        // its listener only when the state differs from the saved one.
        distanceToggle.setChecked(Boolean.parseBoolean(PreferenceHelper
                .getStringKey("KEY_DISTANCE", getActivity())));
    }

    @Override
    public void onTemperatureChanged() {
        super.onTemperatureChanged();
        // Same reload for KEY_TEMPERATURE.
        temperatureToggle.setChecked(Boolean.parseBoolean(PreferenceHelper
                .getStringKey("KEY_TEMPERATURE", getActivity())));
    }

    @Override
    public void onTimeFormatChanged() {
        super.onTimeFormatChanged();
        // Same reload for KEY_TIME_FORMAT.
        timeFormatToggle.setChecked(Boolean.parseBoolean(PreferenceHelper
                .getStringKey("KEY_TIME_FORMAT", getActivity())));
    }

    /**
     * Repeats every 30 minutes, first firing now. The service is also started directly for an
     * immediate update.
     */
    final void scheduleNotification() {
        Intent intent = new Intent(getActivity(), NotificationService.class);

        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);

        // Request code 0 and an identical Intent are used in cancelNotification too, so both
        // resolve to the same alarm; FLAG_CANCEL_CURRENT replaces any existing PendingIntent with
        // a new one.
        PendingIntent pendingIntent = PendingIntent.getService(getActivity(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, currentTime, AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);

        getActivity().startService(
                new Intent(getActivity(), NotificationService.class));
    }

    final void cancelNotification() {
        Intent intent = new Intent(getActivity(), NotificationService.class);

        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);

        PendingIntent pendingIntent = PendingIntent.getService(getActivity(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        alarmManager.cancel(pendingIntent);

        NotificationManagerCompat nc = NotificationManagerCompat.from(getContext());
        // Also removes the notification posted with id 1122, not only the repeating alarm.
        nc.cancel(1122);
    }

    /**
     * Cancels first, so calling this again still leaves exactly three daily alarms, at 6:00, 12:00
     * and 18:00, with request codes 111, 112 and 113.
     */
    final void scheduleAlarms() {
        // Khởi tạo Alarm
        cancelAlarms();
        scheduleAlarm(111, 6, 0, 0);
        scheduleAlarm(112, 12, 0, 0);
        scheduleAlarm(113, 18, 0, 0);
    }

    /**
     * request is the PendingIntent request code that keeps the three alarms distinct; the hour
     * travels to AlarmService as the HOUR_OF_DAY extra.
     */
    private void scheduleAlarm(int request, int hour, int minute, int second) {

        Intent intent = new Intent(getActivity(), AlarmService.class);
        intent.putExtra("HOUR_OF_DAY", hour);

        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);

        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this request code before
        // creating the new one.
        PendingIntent pendingIntent = PendingIntent.getService(getActivity(), request, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // If the hour has already passed (for example 12:00 scheduled at 14:00), the first alarm
        // is tomorrow's, then daily.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, AppUtils.nextDailyTime(hour, minute, second), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Must use the same request codes 111 to 113 as scheduleAlarms. Intent matching ignores
     * extras, so this intent without HOUR_OF_DAY still matches the scheduled ones.
     */
    final void cancelAlarms() {
        Intent intent = new Intent(getActivity(), AlarmService.class);
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);

        PendingIntent pendingIntent = PendingIntent.getService(getActivity(), 111, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);

        pendingIntent = PendingIntent.getService(getActivity(), 112, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);

        pendingIntent = PendingIntent.getService(getActivity(), 113, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);

    }
}
