package com.selsatix.weather.free;

import com.tohsoft.lib.ExitState;

/**
 * Polls every 100 ms until the exit flag is set, then finishes the activity.
 */
class FinishWaiter implements Runnable {
    final MainActivity activity;

    FinishWaiter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (ExitState.isReadyToExit()) {
            // Clear the shared flag so each exit request is used once.
            ExitState.setReadyToExit(false);
            // Drop pending polls before releasing the handler and finishing.
            activity.mainHandler.removeCallbacks(activity.exitTask);
            activity.exitTask = null;
            activity.mainHandler = null;
            activity.finish();
        } else {
            activity.mainHandler.postDelayed(this, 100L);
        }
    }
}
