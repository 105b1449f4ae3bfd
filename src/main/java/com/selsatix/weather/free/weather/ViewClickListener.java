package com.selsatix.weather.free.weather;

import android.view.View;

/**
 * A tap on one of the lock screen's controls.
 */
public interface ViewClickListener {
    /**
     * isFromLockScreen tells the handler whether the lock screen sent the tap.
     */
    void onViewAction(View view, boolean isFromLockScreen);
}
