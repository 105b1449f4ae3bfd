package com.selsatix.weather.free.weather;

import android.view.View;

/**
 * A touch on a row of the hourly strip, so its host can keep the pager from taking the swipe.
 */
public interface ItemTouchCallback {
    /**
     * position is the index of the touched row in the hourly strip.
     */
    void onItemTouch(View view, int position);
}
