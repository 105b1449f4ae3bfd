/*
 * Handles the keyboard's search action on the search field. It hides the recent-search label and
 * the keyboard, then sends the trimmed text to searchOnServer, the same path as
 * SearchSubmitClickListener.
 */
package com.selsatix.weather.free.activities;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.utility.UtilsLib;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchLocationActivity activity;

    SearchEditorActionListener(SearchLocationActivity a) {
        this.activity = a;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.recentSearchLabel.setVisibility(View.GONE);
            UtilsLib.hideKeyboard(activity.getContext(), activity.searchInput);
            activity.searchOnServer(activity.searchInput.getText().toString().trim());
            return true;
        }
        // Any other editor action returns false, so the default handling of the text view still
        // applies.
        return false;
    }
}
