/*
 * RxJava Consumer that passes each non-null, non-empty string to searchLocally. Empty input is
 * handled by SearchTextWatcher itself.
 */
package com.selsatix.weather.free.activities;

import io.reactivex.functions.Consumer;

class SearchSuggestionConsumer implements Consumer<String> {
    final SearchLocationActivity activity;

    SearchSuggestionConsumer(SearchLocationActivity a) {
        this.activity = a;
    }

    @Override
    public void accept(String s) {
        if (s != null && !s.isEmpty()) {
            activity.searchLocally(s);
        }
    }
}
