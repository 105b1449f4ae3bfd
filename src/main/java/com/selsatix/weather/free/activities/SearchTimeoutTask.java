/*
 * Runnable that falls back to a local search when serverRequestPending is still set. It clears the
 * flag first, so a second run does nothing. It hides the progress bar, searches the trimmed input
 * locally and resets pendingQuery.
 */
package com.selsatix.weather.free.activities;

import android.view.View;

import com.utility.DebugLog;

/**
 * Fall back to local
 */
class SearchTimeoutTask implements Runnable {
    final SearchLocationActivity activity;

    SearchTimeoutTask(SearchLocationActivity a) {
        this.activity = a;
    }

    @Override
    public void run() {
        if (activity.serverRequestPending) {
            activity.serverRequestPending = false;
            DebugLog.loge("Time out search address");
            activity.progressBar.setVisibility(View.GONE);
            activity.searchLocally(activity.searchInput.getText().toString().trim());
            activity.pendingQuery = "";
        }
    }
}
