/*
 * Reacts to broadcasts, among them boot completion and screen-on, by first updating the call-state
 * flags, then restarting ServiceLockScreen after a boot while the lock-screen setting is on. A
 * lock screen is shown only while online, on screen-on or boot, with no call ringing or active and
 * the setting on; it is stopped on every other broadcast.
 */
package com.selsatix.weather.free.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.utility.DebugLog;
import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.util.AppUtils;
import com.selsatix.weather.free.util.PermissionHelper;

public class ReceiverLockScreen extends BroadcastReceiver {

    /**
     * These flags only keep earlier values while the same receiver instance gets further
     * broadcasts; a new instance starts with both false.
     */
    public volatile boolean isRinging = false, isOffHook = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        PermissionHelper permissionHelper = PermissionHelper.getInstance();
        // Without the phone-state permission the call state is not read and both flags keep their
        // current values.
        if (permissionHelper.hasPhoneStatePermission(context)) {
            TelephonyManager tmgr = (TelephonyManager) context.getSystemService
                    (Context.TELEPHONY_SERVICE);
            int callState = tmgr.getCallState();
            switch (callState) {
                case TelephonyManager.CALL_STATE_IDLE:
                    DebugLog.loge("CALL_STATE_IDLE");
                    isRinging = false;
                    isOffHook = false;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    DebugLog.loge("CALL_STATE_RINGING");
                    isRinging = true;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    DebugLog.loge("CALL_STATE_OFFHOOK");
                    isOffHook = true;
                    isRinging = false;
                    break;
                default:
                    break;
            }
        }

        // After a restart, the service that listens for screen-on runs again while the setting is on.
        if (action.equals(Intent.ACTION_BOOT_COMPLETED) && PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", context)) {
            context.startService(new Intent(context, ServiceLockScreen.class));
        }

        if (AppUtils.isNetworkConnected(context) && (action.equals(Intent.ACTION_SCREEN_ON)
                || action.equals(Intent.ACTION_BOOT_COMPLETED)) && !isOffHook && !isRinging &&
                PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", context)) {
            try {
                Intent lockIntent = new Intent(context, LockScreen.class);
                // Stopping first tears down a running lock screen, removing its windows, so the
                // new start builds it again from scratch.
                context.stopService(lockIntent);
                lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startService(lockIntent);
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }else {
            // Any other case, such as a different action, no network, a call in progress or the
            // setting off, closes the lock screen.
            AppUtils.stopLockScreen(context);
        }
    }
}
