/*
 * Runnable that turns the activity's title view into a single-line marquee that scrolls without
 * stopping.
 */
package com.selsatix.weather.free;

import android.text.TextUtils;

class MarqueeStarter implements Runnable {
    final MainActivity activity;

    MarqueeStarter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee scroll indefinitely.
        activity.titleView.setMarqueeRepeatLimit(-1);
        activity.titleView.setSingleLine(true);
        // Focusability is needed because a TextView runs its marquee only when focused or
        // selected.
        activity.titleView.setFocusable(true);
    }
}
