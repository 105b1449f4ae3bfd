/*
 * Describes one radar option by a title, a type string and two icon ints, one for the normal state
 * and one for the active state, all set by the constructor.
 */
package com.selsatix.weather.free.models.radar;

public class RadarType {
    public String title = "";
    public String type = "";
    public int icon = 0;
    public int iconActive = 0;
    public RadarType(String title, String type, int icon, int iconActive) {
        this.title = title;
        this.type = type;
        this.icon = icon;
        this.iconActive = iconActive;
    }
}
