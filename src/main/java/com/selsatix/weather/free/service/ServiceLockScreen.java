package com.selsatix.weather.free.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.selsatix.weather.free.util.AppUtils;

/**
 * Drives the lock screen while the setting is on: SCREEN_ON reaches only receivers registered at
 * run time, so it keeps ReceiverLockScreen registered, which shows the LockScreen overlay; the
 * unlock broadcast "com.selsatix.weather.free.unlock" closes the overlay shown.
 */
public class ServiceLockScreen extends Service {
    /**
     * True between this service's onCreate and onDestroy.
     */
    public static boolean isRunning = false;
    private final BroadcastReceiver screenOnReceiver = new ReceiverLockScreen();
    private final BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtils.stopLockScreen(context);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        // Each receiver registered here is unregistered once in onDestroy; unregistering one that
        // is not registered throws.
        registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        registerReceiver(unlockReceiver, new IntentFilter("com.selsatix.weather.free.unlock"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after killing it, so the receivers come
        // back; the start intent may then be null, and it is not read here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOnReceiver);
        unregisterReceiver(unlockReceiver);
        // Closes any overlay still shown, since no receiver is left to close it after this.
        AppUtils.stopLockScreen(this);
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
