package com.selsatix.weather.free.adapters;

import android.view.View;

/**
 * Click handler for one lock-screen option view.
 */
class OptionClickListener implements View.OnClickListener {
    final LockScreenPagerAdapter adapter;

    OptionClickListener(LockScreenPagerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Only hands the tap on to the lock screen; this option has no other effect.
     */
    @Override
    public void onClick(View view) {
        this.adapter.viewClickListener.onViewAction(view, true);
    }
}
