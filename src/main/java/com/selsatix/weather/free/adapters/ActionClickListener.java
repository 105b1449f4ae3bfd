package com.selsatix.weather.free.adapters;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final LockScreenPagerAdapter fragment;
    final ActionDialog dialog;

    ActionClickListener(LockScreenPagerAdapter fragment, ActionDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    /**
     * Hands the tap on to the lock screen's onViewAction with true, then hands the dialog and the
     * tapped view to showMenuDialog.
     */
    @Override
    public void onClick(View view) {
        this.fragment.viewClickListener.onViewAction(view, true);
        this.fragment.showMenuDialog(this.dialog, view);
    }
}
