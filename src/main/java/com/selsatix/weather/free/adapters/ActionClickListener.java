package com.selsatix.weather.free.adapters;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final LockScreenPagerAdapter adapter;
    final LockScreenPageHolder holder;

    ActionClickListener(LockScreenPagerAdapter adapter, LockScreenPageHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * Hands the tap on to the lock screen's onViewAction with true, then hands the page holder and
     * the tapped view to showMenuDialog.
     */
    @Override
    public void onClick(View view) {
        this.adapter.viewClickListener.onViewAction(view, true);
        this.adapter.showMenuDialog(this.holder, view);
    }
}
