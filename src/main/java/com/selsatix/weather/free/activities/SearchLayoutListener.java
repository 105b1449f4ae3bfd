/*
 * Infers whether the soft keyboard is open from how much shorter searchContainer is than its root
 * view. SearchClearClickListener reads the result.
 */
package com.selsatix.weather.free.activities;

import android.view.ViewTreeObserver;

class SearchLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SearchLocationActivity activity;

    SearchLayoutListener(SearchLocationActivity a) {
        this.activity = a;
    }

    @Override
    public void onGlobalLayout() {
        int heightDiff = activity.searchContainer.getRootView().getHeight() - activity.searchContainer.getHeight();
        // Example: a root of 1920 and a container of 1300 differ by 620, which is above 200, so
        // the keyboard counts as shown.
        if (heightDiff > 200) { // if more than 200 pixels
            activity.keyboardShown = true;
        } else {
            activity.keyboardShown = false;
        }
    }
}
