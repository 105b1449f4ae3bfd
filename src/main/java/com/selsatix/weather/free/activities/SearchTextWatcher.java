/*
 * Reacts to every edit of the search field. It records the text in lastQuery so late local results
 * can be matched against it. Empty text clears the results and hides the label at once. Any other
 * text is pushed into searchSubject.
 */
package com.selsatix.weather.free.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
    final SearchLocationActivity activity;

    SearchTextWatcher(SearchLocationActivity a) {
        this.activity = a;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Set before either branch, so even clearing the field makes pending local results for
        // older text mismatch.
        activity.lastQuery = activity.searchInput.getText().toString();
        if (activity.searchInput.getText().toString().isEmpty()) {
            activity.recentSearchLabel.setVisibility(View.GONE);
            activity.results.clear();
            activity.showResults();
        } else {
            activity.searchSubject.onNext(activity.searchInput.getText().toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
