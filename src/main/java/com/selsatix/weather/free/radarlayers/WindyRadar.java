/*
 * Supplies the Windy radar mode: the selectable layer list and its labels, the mapping from a
 * layer key to a Windy overlay name and a unit label, and an HTML page that embeds the Windy map.
 * RadarSource converts a key with toWindyLayerName and unitLabel and passes both results to
 * buildWindyHtml. The static width and height are shared state read when the page is built.
 * buildRadarTypes and getLayerLabel repeat the same key-to-label mapping and must stay in sync.
 */
package com.selsatix.weather.free.radarlayers;

import android.content.Context;

import com.utility.DebugLog;
import com.selsatix.weather.free.R;
import com.selsatix.weather.free.models.AppSettings;
import com.selsatix.weather.free.models.radar.RadarType;

import java.util.ArrayList;
import java.util.List;

public class WindyRadar {
    /**
     * Map size in CSS pixels for the page. Both fields are public and mutable, and a change only
     * affects pages built afterwards.
     */
    public static int width = 360;
    public static int height = 560;

    /**
     * Enum type to Windy API layer name
     */
    public static String toWindyLayerName(String type) {
        // Only the WIND test is case-sensitive, and the others ignore case. HUMIDITY maps to "rh",
        // which buildWindyHtml also checks to pick its level. Unmatched keys fall back to "temp",
        // so an unknown layer shows temperature. A null type throws NullPointerException.
        if (type.equals(WindyLayer.WIND.toString())) return "wind";
        if (type.equalsIgnoreCase(WindyLayer.RAIN_SNOW.toString())) return "rain";
        if (type.equalsIgnoreCase(WindyLayer.TEMPERATURE.toString())) return "temp";
        if (type.equalsIgnoreCase(WindyLayer.CLOUDS.toString())) return "clouds";
        if (type.equalsIgnoreCase(WindyLayer.HUMIDITY.toString())) return "rh";
        if (type.equalsIgnoreCase(WindyLayer.PRESSURE.toString())) return "pressure";
        if (type.equalsIgnoreCase(WindyLayer.WAVES.toString())) return "waves";
        if (type.equalsIgnoreCase(WindyLayer.CURRENTS.toString())) return "currents";
        return "temp";
    }

    /**
     * Unit label for current option
     */
    public static String unitLabel(AppSettings options, String type) {
        // Pressure, rain, clouds and waves follow the windSpeed setting, where "Mph" selects the
        // imperial unit. Humidity, currents and unmatched keys get "hPa".
        if (type.equalsIgnoreCase(WindyLayer.TEMPERATURE.toString())) {
            // Example: TEMPERATURE with temperature setting "f" returns "°F" because the check
            // ignores case, and any other setting gives "°C".
            return options.temperature.equalsIgnoreCase("F") ? "°F" : "°C";
        }
        if (type.equalsIgnoreCase(WindyLayer.WIND.toString())) {
            return options.windSpeed.equalsIgnoreCase("Mph") ? "mph" : "km/h";
        }
        if (type.equalsIgnoreCase(WindyLayer.PRESSURE.toString())) {
            return options.windSpeed.equalsIgnoreCase("Mph") ? "inHg" : "hPa";
        }
        if (type.equalsIgnoreCase(WindyLayer.RAIN_SNOW.toString()) || type.equalsIgnoreCase(WindyLayer.CLOUDS.toString())) {
            return options.windSpeed.equalsIgnoreCase("Mph") ? "in" : "mm";
        }
        if (type.equalsIgnoreCase(WindyLayer.WAVES.toString())) {
            return options.windSpeed.equalsIgnoreCase("Mph") ? "ft" : "m";
        }
        return "hPa";
    }

    /**
     * Radar type list
     */
    public static List<RadarType> buildRadarTypes(Context context) {
        // List order is the display order, and each entry's key is the WindyLayer name. WIND and
        // HUMIDITY labels have their colons stripped, the same as in getLayerLabel, so a label
        // reached through either path matches.
        List<RadarType> results = new ArrayList<>();
        results.add(new RadarType(context.getString(R.string.wind).replaceAll("\\:", ""), WindyLayer.WIND.toString(), R.drawable.ic_wind, R.drawable.ic_wind_active));
        results.add(new RadarType(context.getString(R.string.lbl_rain_snow), WindyLayer.RAIN_SNOW.toString(), R.drawable.ic_rain, R.drawable.ic_rain_active));
        results.add(new RadarType(context.getString(R.string.settings_temperature), WindyLayer.TEMPERATURE.toString(), R.drawable.ic_temperature_radar, R.drawable.ic_temperature_radar_active));
        results.add(new RadarType(context.getString(R.string.lbl_clouds), WindyLayer.CLOUDS.toString(), R.drawable.ic_clouds_radar, R.drawable.ic_clouds_radar_active));
        results.add(new RadarType(context.getString(R.string.details_weather_humidity).replaceAll("\\:", ""), WindyLayer.HUMIDITY.toString(), R.drawable.ic_humidity, R.drawable.ic_humidity_active));
        results.add(new RadarType(context.getString(R.string.lbl_pressure), WindyLayer.PRESSURE.toString(), R.drawable.ic_perssure, R.drawable.ic_perssure_active));
        results.add(new RadarType(context.getString(R.string.lbl_waves), WindyLayer.WAVES.toString(), R.drawable.ic_waves, R.drawable.ic_waves_active));
        results.add(new RadarType(context.getString(R.string.lbl_currents), WindyLayer.CURRENTS.toString(), R.drawable.ic_currents, R.drawable.ic_currents_active));
        return results;
    }

    /**
     * Windy layer label for display
     */
    public static String getLayerLabel(Context context, String field) {
        // Returns the same label that buildRadarTypes uses for the key, or an empty string for an
        // unknown key. Only the WIND match is case-sensitive.
        if (field.equals(WindyLayer.WIND.toString())) return context.getString(R.string.wind).replaceAll("\\:", "");
        if (field.equalsIgnoreCase(WindyLayer.RAIN_SNOW.toString())) return context.getString(R.string.lbl_rain_snow);
        if (field.equalsIgnoreCase(WindyLayer.TEMPERATURE.toString())) return context.getString(R.string.settings_temperature);
        if (field.equalsIgnoreCase(WindyLayer.CLOUDS.toString())) return context.getString(R.string.lbl_clouds);
        if (field.equalsIgnoreCase(WindyLayer.HUMIDITY.toString())) return context.getString(R.string.details_weather_humidity).replaceAll("\\:", "");
        if (field.equalsIgnoreCase(WindyLayer.PRESSURE.toString())) return context.getString(R.string.lbl_pressure);
        if (field.equalsIgnoreCase(WindyLayer.WAVES.toString())) return context.getString(R.string.lbl_waves);
        if (field.equalsIgnoreCase(WindyLayer.CURRENTS.toString())) return context.getString(R.string.lbl_currents);
        return "";
    }

    /** Builds the Windy interactive map HTML. */
    public static String buildWindyHtml(String radarType, double latitude, double longitude, String units) {
        DebugLog.loge("radar_type: " + radarType);
        // Only the humidity overlay ("rh") gets the "550h" level, and every other overlay, unknown
        // ones included, is drawn at "surface". This relies on radarType already being the Windy
        // name from toWindyLayerName.
        String mapLevel = radarType.equals("rh") ? "550h" : "surface";

        StringBuilder result = new StringBuilder();
        result.append("<html>\n");
        result.append("  <head>\n");
        result.append("    <script src=\"https://cdnjs.cloudflare.com/ajax/libs/leaflet/0.7.7/leaflet.js\"></script>\n");
        result.append("    <style type=\"text/css\">\n");
        // The current width and height are written into the container's CSS, and the negative
        // margins shift the container 8 pixels left and up.
        result.append("      #windyty {    height: " + height + "px; width: " + width + "px; \n");
        result.append("                    margin-left: -8px; margin-right: 8px;\n");
        result.append("                    position: relative;\n");
        result.append("                    margin-top: -8px; }\n");
        result.append("    </style>\n");
        result.append("  </head>\n");
        result.append("  <body>\n");
        result.append("    <div id=\"windyty\"></div>\n");
        result.append("    \n");
        result.append("    <script type=\"text/javascript\">\n");
        result.append("          \n");
        result.append("      var windytyInit = {\n");
        result.append("        key: 'YOUR_WINDY_API_KEY',\n");
        // Coordinates are written with Java's default double formatting, for example 10.5 and
        // -3.0, and the zoom is fixed at 7. windytyInit is declared as a page global ahead of the
        // boot script.
        result.append("        lat: ").append(latitude).append(", lon: ").append(longitude).append(", zoom: 7,\n");
        result.append("      }  \n");
        result.append("\n");
        result.append("      function windytyMain(map) {\n");
        result.append("\t  \n");
        // radarType is used both as a quoted overlay name and as a property name after
        // W.overlays., so it must be a plain identifier such as "temp" or "rh". units, for example
        // "km/h", is placed inside single quotes.
        result.append("\t\tW.setOverlay('" + radarType + "');\n");
        result.append("\t\tW.overlays." + radarType + ".setMetric('" + units + "');\n");
        result.append("\t\tW.setLevel('" + mapLevel + "');\n");
        result.append("        \n");
        result.append("      }\n");
        result.append("    </script>\n");
        result.append("    \n");
        result.append("\n");
        // The boot script tag comes after the inline script, so windytyInit and windytyMain are
        // already defined when it loads, even with async and defer.
        result.append("    <script async defer src=\"https://api.windytv.com/v2.3/boot.js\"></script> \n");
        result.append("  </body>\n");
        result.append("</html>");
        return result.toString();
    }
}
