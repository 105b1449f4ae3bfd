/*
 * Submit-button handler that starts a server search the same way as the keyboard's search action:
 * hide the label and keyboard, then search the trimmed input.
 */
package com.selsatix.weather.free.activities;

import android.view.View;

import com.utility.UtilsLib;

/**
 * New search
 */
class SearchSubmitClickListener implements View.OnClickListener {
    final SearchLocationActivity activity;

    SearchSubmitClickListener(SearchLocationActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.recentSearchLabel.setVisibility(View.GONE);
        UtilsLib.hideKeyboard(activity.getContext(), activity.searchInput);
        activity.searchOnServer(activity.searchInput.getText().toString().trim());
    }
}
