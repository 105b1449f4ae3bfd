/*
 * Plain holder for one address component: a long name, a short name and a list of type tags, none
 * of them null by default.
 */
package com.selsatix.weather.free.models.CurrentLocation;

import java.util.ArrayList;

public class Components {
    public String long_name = "";
    public String short_name = "";
    public ArrayList<String> types = new ArrayList<>();
}
