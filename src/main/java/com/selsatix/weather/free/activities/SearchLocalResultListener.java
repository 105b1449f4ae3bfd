/*
 * Receives local search results. It applies them only if lastQuery, which SearchTextWatcher
 * updates on every edit, still equals the callback's query, so results from older keystrokes are
 * dropped. At most 50 results are shown. An empty local result falls through to searchOnServer,
 * and a non-empty one reveals the recent-search label.
 */
package com.selsatix.weather.free.activities;

import android.view.View;

import com.utility.DebugLog;
import com.selsatix.weather.free.database.ApplicationModules.SearchLocalListener;
import com.selsatix.weather.free.models.Location.Address;

import java.util.ArrayList;
import java.util.List;

class SearchLocalResultListener implements SearchLocalListener {
    final SearchLocationActivity activity;
    /**
     * The query captured at construction. It is what the server fallback searches for, not the
     * query passed to onSuccess.
     */
    final String query;

    SearchLocalResultListener(SearchLocationActivity a, String q) {
        this.activity = a;
        this.query = q;
    }

    @Override
    public void onSuccess(String query, List<Address> results) {

        boolean queryMatch = activity.lastQuery.equals(query);
        try {
            if (queryMatch) {
                activity.results.clear();
                // Example: 73 results keep the first 50. subList is copied into a new ArrayList
                // before being added.
                if (results.size() >= 50)
                    activity.results.addAll(new ArrayList<>(results.subList(0, 50)));
                else
                    activity.results.addAll(results);

                activity.showResults();
                if (activity.results.isEmpty()) {
                    activity.recentSearchLabel.setVisibility(View.GONE);
                    activity.searchOnServer(this.query);
                } else {
                    activity.recentSearchLabel.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // Errors while filling or showing results are only logged, so a failure leaves the
            // list as far as it got.
            DebugLog.loge(e);
        }
    }
}
