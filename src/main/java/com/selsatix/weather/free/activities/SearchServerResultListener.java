/*
 * Receives server search results. It first hides the progress bar and recent-search label and
 * clears pendingQuery, even when the results are stale. The results replace the list only if the
 * search field's current text exactly equals the query. If the list is empty after that, the user
 * is shown a "no result" toast.
 */
package com.selsatix.weather.free.activities;

import android.view.View;

import com.utility.DebugLog;
import com.utility.UtilsLib;
import com.selsatix.weather.free.R;
import com.selsatix.weather.free.database.ApplicationModules.SearchLocalListener;
import com.selsatix.weather.free.models.Location.Address;

import java.util.List;

class SearchServerResultListener implements SearchLocalListener {
    final SearchLocationActivity activity;

    SearchServerResultListener(SearchLocationActivity a) {
        this.activity = a;
    }

    @Override
    public void onSuccess(String query, List<Address> results) {
        activity.progressBar.setVisibility(View.GONE);
        activity.recentSearchLabel.setVisibility(View.GONE);
        activity.pendingQuery = "";
        boolean match = activity.searchInput.getText().toString().equals(query);
        if (match) {
            try {
                activity.results.clear();
                activity.results.addAll(results);
                // An exception while showing results is logged. The empty check below still runs
                // on whatever the list then holds.
                activity.showResults();
            } catch (Exception e) {
                DebugLog.loge(e);
            }

            if (activity.results.isEmpty()) {
                UtilsLib.showToast(activity.getContext(), activity.getString(R.string.lbl_no_result_found));
            }
        }
    }
}
