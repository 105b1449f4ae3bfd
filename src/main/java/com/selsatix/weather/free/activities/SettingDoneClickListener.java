/*
 * Click handler for Done on SettingActivity. It opens MainActivity, then saves the settings object
 * and each choice under its own preference key, marks the settings as remembered, and forces
 * KEY_CURRENT_LOCATION to true. If notifications are enabled, it schedules or cancels the daily
 * alarms and starts or stops the ongoing one to match the switches; otherwise it shows a toast
 * instead. It then runs the distance, temperature and time-format updaters and finishes the
 * activity.
 */
package com.selsatix.weather.free.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.selsatix.weather.free.MainActivity;
import com.selsatix.weather.free.R;
import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.service.ServiceLockScreen;
import com.selsatix.weather.free.weather.WeatherConstants.DistanceUpdater;
import com.selsatix.weather.free.weather.WeatherConstants.TemperatureUpdater;
import com.selsatix.weather.free.weather.WeatherConstants.TimeFormatUpdater;

class SettingDoneClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingDoneClickListener(SettingActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        // MainActivity is started before anything is saved here; all the saving below still runs
        // in this same click.
        Intent intent = new Intent(activity.getContext(), MainActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.animator.slidein_left, R.animator.slideout_left);

        PreferenceHelper.saveBooleanSPR("KEY_FIRT_SETTINGS", true, activity.getContext());
        // Stored as the string "true" so redirectIfRemembered can parse it. The context is
        // BaseActivity.getInstance(), the activity last created or resumed.
        PreferenceHelper.saveStringSPR("KEY_REMEMBER", "true", BaseActivity.getInstance());
        PreferenceHelper.saveObjectSPR(activity.settings, "KEY_SETTINGS", activity.getContext());
        // The booleans are saved as "true" or "false" strings through concatenation with an empty
        // string.
        PreferenceHelper.saveStringSPR("KEY_TIME_FORMAT", activity.settings.isTimeFormat + "", BaseActivity.getInstance());
        PreferenceHelper.saveStringSPR("KEY_DISTANCE", activity.settings.isDistance + "", BaseActivity.getInstance());
        PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", activity.settings.isTemperature + "", BaseActivity.getInstance());
        PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", activity.settings.isLockScreen, activity.getContext());
        if (activity.settings.isLockScreen) {
            activity.startService(new Intent(activity.getContext(), ServiceLockScreen.class));
        }
        PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", activity.settings.isDailyNotification + "", activity.getContext());
        PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_SECOND", activity.settings.isOngoingNotification, activity.getContext());

        // Always true here, whatever was chosen elsewhere.
        PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", true, activity.getContext());

        if (activity.notificationHelper.isNotificationEnabled()) {
            if (activity.settings.isDailyNotification) {
                activity.scheduleDailyAlarms();
            }else {
                activity.cancelDailyAlarms();
            }
        } else {
            Toast.makeText(activity.getContext(), R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
        }
        // The check is repeated for the ongoing notification, so with notifications disabled the
        // same toast is shown twice.
        if (activity.notificationHelper.isNotificationEnabled()) {
            if (activity.settings.isOngoingNotification) {
                activity.startOngoingNotification();
            }else {
                activity.stopOngoingNotification();
            }
        } else {
            Toast.makeText(activity.getContext(), R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
        }

        // Runs after all preferences are written, so the updaters see the new values if they read
        // them.
        DistanceUpdater.update();
        TemperatureUpdater.update();
        TimeFormatUpdater.update();

        activity.finish();
    }
}
