package com.selsatix.weather.free.weather;

import android.view.View;

/**
 * A tap on a list row, with the row's position.
 */
public interface OnItemClickListener {
    /**
     * isLongClick separates a long press from a plain tap on the same row.
     */
    void onItemClick(View view, int position, boolean isLongClick);
}
