/*
 * Broadcast receiver that logs and asks AppUtils to update the widgets with the owning
 * WidgetService's context on each broadcast; WidgetService registers it for the once-a-minute time
 * tick.
 */
package com.selsatix.weather.free.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.utility.DebugLog;
import com.selsatix.weather.free.util.AppUtils;

class ClockTickReceiver extends BroadcastReceiver {
    final WidgetService widgetService;

    ClockTickReceiver(WidgetService widgetService) {
        this.widgetService = widgetService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.logd("Refresh clock");
        AppUtils.updateWidgets(widgetService.context);
    }
}
