package com.selsatix.weather.free.adapters;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    final LockScreenPagerAdapter adapter;
    final LockScreenPageHolder holder;

    DialogDismissClickListener(LockScreenPagerAdapter adapter, LockScreenPageHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * Handed on to the lock screen with false, unlike the option taps. The dialog is dismissed
     * before the unlock broadcast is sent.
     */
    @Override
    public void onClick(View view) {
        this.adapter.viewClickListener.onViewAction(view, false);
        this.holder.dialog.dismiss();
        this.adapter.sendUnlockBroadcast();
    }
}
