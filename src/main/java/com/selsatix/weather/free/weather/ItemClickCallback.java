package com.selsatix.weather.free.weather;

import android.view.View;

/**
 * A tap on a row of the hourly strip or the daily list. A host that shows no such list, such as
 * the lock screen, ignores it.
 */
public interface ItemClickCallback {
    /**
     * Does nothing by default, so only hosts that show these lists override it.
     */
    default void onItemClick(View view, boolean isLongClick) {
    }
}
