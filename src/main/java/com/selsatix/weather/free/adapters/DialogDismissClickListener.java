package com.selsatix.weather.free.adapters;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    final LockScreenPagerAdapter fragment;
    final ActionDialog dialog;

    DialogDismissClickListener(LockScreenPagerAdapter fragment, ActionDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    /**
     * Handed on to the lock screen with false, unlike the option taps. The dialog is dismissed
     * before the unlock broadcast is sent.
     */
    @Override
    public void onClick(View view) {
        this.fragment.viewClickListener.onViewAction(view, false);
        this.dialog.dialog.dismiss();
        this.fragment.sendUnlockBroadcast();
    }
}
