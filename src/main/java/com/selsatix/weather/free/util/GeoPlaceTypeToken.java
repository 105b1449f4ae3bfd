/*
 * Captures the GeoPlace type so PlaceStore.loadPlace can deserialize it with Gson.
 */
package com.selsatix.weather.free.util;

import com.google.gson.reflect.TypeToken;
import com.selsatix.weather.free.models.GeoPlace;

final class GeoPlaceTypeToken extends TypeToken<GeoPlace> {
}
