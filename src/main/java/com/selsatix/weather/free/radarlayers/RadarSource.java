/*
 * Chooses between the Windy and legacy radar implementations through the static useWindy flag. The
 * flag starts true and is read on every call, so changing it switches the layer list and the page
 * builder together. Layer keys passed in should come from the same mode's list.
 */
package com.selsatix.weather.free.radarlayers;

import android.content.Context;

import com.selsatix.weather.free.models.AppSettings;
import com.selsatix.weather.free.models.radar.RadarType;

import java.util.List;

public class RadarSource {
    public static boolean useWindy = true;

    public static List<RadarType> getRadarTypes(Context context) {
        return useWindy ? WindyRadar.buildRadarTypes(context) : LegacyRadar.buildRadarTypes(context);
    }

    /**
     * With Windy the result is a complete HTML page from buildWindyHtml, not a URL, while the
     * legacy branch returns a map URL. The same field key feeds both the name lookup and the unit
     * lookup.
     */
    public static String buildRadarUrl(String field, double latitude, double longitude, AppSettings options) {
        return useWindy
                ? WindyRadar.buildWindyHtml(
                        WindyRadar.toWindyLayerName(field), latitude, longitude,
                        WindyRadar.unitLabel(options, field))
                : LegacyRadar.buildDarkSkyUrl(
                        LegacyRadar.toFieldName(field), latitude, longitude,
                        LegacyRadar.unitSuffix(options, field));
    }
}
