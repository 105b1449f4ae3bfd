package com.selsatix.weather.free.activities;

import android.view.View;

import com.utility.UtilsLib;

class SearchClearClickListener implements View.OnClickListener {
    final SearchLocationActivity activity;

    SearchClearClickListener(SearchLocationActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        // With empty input, a tap hides the keyboard while keyboardShown is set (see
        // SearchLayoutListener) and goes back otherwise. With text present, it only clears the
        // text.
        if (activity.searchInput.getText().toString().isEmpty()) {
            if (activity.keyboardShown) {
                UtilsLib.hideKeyboard(activity.getContext(), activity.searchInput);
            } else {
                activity.onBackPressed();
            }
        } else {
            activity.searchInput.setText("");
        }

    }
}
