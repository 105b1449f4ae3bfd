/*
 * Posted by RadarActivity.scheduleLoadTimeout to run 90 seconds later. If the radar WebView still
 * exists, it stops loading and hides the progress overlay.
 */
package com.selsatix.weather.free.radar;

import android.view.View;

class LoadTimeoutRunnable implements Runnable {
    final RadarActivity activity;

    LoadTimeoutRunnable(RadarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.webView != null) {
            activity.webView.stopLoading();
            activity.progressLayout.setVisibility(View.GONE);
        }
    }
}
