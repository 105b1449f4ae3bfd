/*
 * Background task that adds one GeoPlace, serialized by Gson, to the JSON map stored under
 * GEO_PLACES, keyed by "latitude,longitude"; a key already present is left as is, so the first
 * place saved for a coordinate is kept.
 */
package com.selsatix.weather.free.util;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.utility.DebugLog;
import com.utility.SharedPreference;
import com.selsatix.weather.free.models.GeoPlace;

import org.json.JSONObject;

final class PlaceSaveTask extends AsyncTask<Void, Void, Void> {
  final Context context;
  final GeoPlace place;

  PlaceSaveTask(Context context, GeoPlace place) {
    this.context = context;
    this.place = place;
  }

  @Override
  protected Void doInBackground(Void... params) {
    String rawJson = SharedPreference.getString(context, "GEO_PLACES", "{}");
    try {
      JSONObject json = new JSONObject(rawJson);
      StringBuilder builder = new StringBuilder();
      // Doubles print in Java form, e.g. 21.0 and 105.8 give the key "21.0,105.8".
      builder.append(place.latitude).append(",").append(place.longitude);
      if(!json.has(builder.toString().trim())){
        JSONObject placeJson = new JSONObject(new Gson().toJson(place));
        DebugLog.loge("Save Place:\n" + placeJson.toString());
        json.put(builder.toString().trim(), placeJson);
        SharedPreference.setString(context, "GEO_PLACES", json.toString());
      }
    }catch (Exception e){
      // Unparsable stored JSON or a serialization error is logged and leaves the preference
      // unchanged.
      DebugLog.loge(e);
    }
    return null;
  }
}
