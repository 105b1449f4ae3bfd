package com.selsatix.weather.free.adapters;

import com.selsatix.weather.free.weather.RefreshCallback;

class PageRefreshCallback implements RefreshCallback {

    final LockScreenPagerAdapter adapter;

    PageRefreshCallback(LockScreenPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onRefresh() {
        // The listener may be unset, so a refresh is silently dropped until one is attached.
        if (this.adapter.screenListener != null) {
            this.adapter.screenListener.onDataRefreshed();
        }
    }

}
