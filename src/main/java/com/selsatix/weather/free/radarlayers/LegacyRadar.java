/*
 * Supplies the legacy radar mode: the selectable layer list, the mapping from a layer key to a map
 * field name and a unit suffix, and the map URL built from them. RadarSource passes one key
 * through toFieldName and unitSuffix and feeds both results to buildDarkSkyUrl, so keys should be
 * LegacyLayerType names. buildRadarModels separately yields a fixed list of 5-step ranges. No
 * state is kept, and each method builds its result afresh.
 */
package com.selsatix.weather.free.radarlayers;

import android.content.Context;

import com.selsatix.weather.free.R;
import com.selsatix.weather.free.models.AppSettings;
import com.selsatix.weather.free.models.radar.RadarModel;
import com.selsatix.weather.free.models.radar.RadarType;

import java.util.ArrayList;
import java.util.List;

public class LegacyRadar {

    public static String toFieldName(String type) {
        // Only the TEMPERATURE test is case-sensitive, and the rest ignore case. Any unmatched key
        // falls back to "temperature", so a lowercase "temperature" still ends there. Example:
        // "wind_gust" matches WIND_GUST and returns "wind_gust". A null key throws
        // NullPointerException.
        return type.equals(LegacyLayerType.TEMPERATURE.toString()) ? "temperature" :
                type.equalsIgnoreCase(LegacyLayerType.APPARENT_TEMPERATURE.toString()) ? "apparent_temperature" :
                        type.equalsIgnoreCase(LegacyLayerType.RADAR.toString()) ? "radar" :
                                type.equalsIgnoreCase(LegacyLayerType.PRECIPITATION_RATE.toString()) ? "precipitation_rate" :
                                        type.equalsIgnoreCase(LegacyLayerType.WIND_SPEED.toString()) ? "wind_speed" :
                                                type.equalsIgnoreCase(LegacyLayerType.WIND_GUST.toString()) ? "wind_gust" :
                                                        type.equalsIgnoreCase(LegacyLayerType.DEW_POINT.toString()) ? "dew_point" :
                                                                type.equalsIgnoreCase(LegacyLayerType.UV_INDEX.toString()) ? "uv_index" :
                                                                        type.equalsIgnoreCase(LegacyLayerType.SEA_LEVEL_PRESSURE.toString()) ? "sea_level_pressure" :
                                                                                type.equalsIgnoreCase(LegacyLayerType.OZONE.toString()) ? "ozone" :
                                                                                        type.equalsIgnoreCase(LegacyLayerType.EMOJI.toString()) ? "emoji" :
                                                                                                "temperature";
    }


    public static List<RadarType> buildRadarTypes(Context context) {
        // List order is the order the layers are offered in. Each entry pairs a localized label
        // with the enum name as its key and two icon resources, and that key is what later reaches
        // toFieldName and unitSuffix.
        List<RadarType> results = new ArrayList<>();
        results.add(new RadarType(context.getString(R.string.lbl_temperature), LegacyLayerType.TEMPERATURE.toString(), R.drawable.ic_temperature_radar, R.drawable.ic_temperature_radar_active));
        results.add(new RadarType(context.getString(R.string.lbl_fell_live), LegacyLayerType.APPARENT_TEMPERATURE.toString(), R.drawable.ic_fell_like, R.drawable.ic_fell_like_active));
        results.add(new RadarType(context.getString(R.string.lbl_radar), LegacyLayerType.RADAR.toString(), R.drawable.ic_rain, R.drawable.ic_rain_active));
        // Precipitation rate is shown under the forecast label and reuses the rain icons of the
        // radar layer.
        results.add(new RadarType(context.getString(R.string.lbl_forecast), LegacyLayerType.PRECIPITATION_RATE.toString(), R.drawable.ic_rain, R.drawable.ic_rain_active));
        results.add(new RadarType(context.getString(R.string.lbl_wind_speed), LegacyLayerType.WIND_SPEED.toString(), R.drawable.ic_wind, R.drawable.ic_wind_active));
        results.add(new RadarType(context.getString(R.string.lbl_wind_gust), LegacyLayerType.WIND_GUST.toString(), R.drawable.ic_wind_gusts, R.drawable.ic_wind_gusts_active));
        results.add(new RadarType(context.getString(R.string.lbl_dew_point), LegacyLayerType.DEW_POINT.toString(), R.drawable.ic_swell, R.drawable.ic_swell_active));
        results.add(new RadarType(context.getString(R.string.lbl_index_uv), LegacyLayerType.UV_INDEX.toString(), R.drawable.ic_uv_index, R.drawable.ic_uv_index_active));
        results.add(new RadarType(context.getString(R.string.lbl_msl_pressure), LegacyLayerType.SEA_LEVEL_PRESSURE.toString(), R.drawable.ic_perssure, R.drawable.ic_perssure_active));
        // The regex "\\:" matches a literal colon, so every colon is stripped from the ozone
        // label.
        results.add(new RadarType(context.getString(R.string.lbl_ozone).replaceAll("\\:", ""), LegacyLayerType.OZONE.toString(), R.drawable.ic_ozone, R.drawable.ic_ozone_active));
        results.add(new RadarType(context.getString(R.string.lbl_emoji), LegacyLayerType.EMOJI.toString(), R.drawable.ic_low_cloud, R.drawable.ic_low_cloud_active));
        return results;
    }


    /**
     * Temperature keys follow the temperature setting ("F" gives "_f", else "_c"). Wind speed and
     * gust follow windSpeed ("Mph" gives "_mph", else "_kmph"). Radar and precipitation rate also
     * follow windSpeed ("_inph" or "_mmph"). Every other key, known or not, gets "_hpa". Both
     * setting checks ignore case. Example: DEW_POINT returns "_hpa" whatever the settings.
     */
    public static String unitSuffix(AppSettings options, String type) {

        // short hand unit code
        return !type.equalsIgnoreCase(LegacyLayerType.TEMPERATURE.toString()) &&
                !type.equalsIgnoreCase(LegacyLayerType.APPARENT_TEMPERATURE.toString()) ?
                (!type.equalsIgnoreCase(LegacyLayerType.WIND_SPEED.toString()) &&
                        !type.equalsIgnoreCase(LegacyLayerType.WIND_GUST.toString()) ?
                        (!type.equalsIgnoreCase(LegacyLayerType.RADAR.toString()) &&
                                !type.equalsIgnoreCase(LegacyLayerType.PRECIPITATION_RATE.toString()) ?
                                "_hpa" :
                                options.windSpeed.equalsIgnoreCase("Mph") ? "_inph" : "_mmph") :
                        options.windSpeed.equalsIgnoreCase("Mph") ? "_mph" : "_kmph") :
                options.temperature.equalsIgnoreCase("F") ? "_f" : "_c";

    }

    /**
     * Create radar range model
     */
    public static List<RadarModel> buildRadarModels() {
        List<RadarModel> results = new ArrayList<>();

        // i runs -50, -45, ... 45, giving 20 models whose bounds are consecutive: (-50,-45) first
        // and (45,50) last. 50 is never a lower bound because the loop stops at i < 50.
        for (int i = -50; i < 50; i += 5) {
            results.add(new RadarModel(i, i + 5));
        }

        return results;
    }


    /**
     * Create url address
     */
    public static String buildDarkSkyUrl(String field, double latitude, double longitude, String units) {

        StringBuilder result = new StringBuilder();

        // prepare url
        result.append("https://maps.darksky.net/");

        // The path is "@" + field + "," + latitude + "," + longitude + ",7.js", followed by query
        // flags that turn off the time and field controls and set the default field and units.
        // Example: field "wind_speed", latitude 10.5 and longitude -3.0 give
        // "@wind_speed,10.5,-3.0,7.js", since coordinates use Java's default double formatting.
        try {
            result.append("@").append(field);
            result.append(",").append(latitude);
            result.append(",").append(longitude);
            result.append(",7.js");
            result.append("?embed=true&timeControl=false&fieldControl=false");
            result.append("&defaultField=").append(field);
            result.append("&defaultUnits=").append(units);

        } catch (Exception e) {

        }

        // trim only removes whitespace that a field or units value carries at the ends.
        return result.toString().trim();
    }
}
