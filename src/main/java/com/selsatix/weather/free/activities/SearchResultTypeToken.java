package com.selsatix.weather.free.activities;

import com.google.gson.reflect.TypeToken;
import com.selsatix.weather.free.models.Location.ResultSearch;

/**
 * Gson TypeToken fixed to ResultSearch. Passing an instance's getType() to Gson deserializes into
 * ResultSearch.
 */
class SearchResultTypeToken extends TypeToken<ResultSearch> {
    final SearchLocationActivity activity;

    SearchResultTypeToken(SearchLocationActivity a) {
        this.activity = a;
    }
}
