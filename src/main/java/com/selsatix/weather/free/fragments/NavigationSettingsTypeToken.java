/*
 * Gson TypeToken subclass capturing the Settings type, so that Gson can read the full generic type
 * at runtime despite erasure.
 */
package com.selsatix.weather.free.fragments;

import com.google.gson.reflect.TypeToken;
import com.selsatix.weather.free.models.Settings;

class NavigationSettingsTypeToken extends TypeToken<Settings>
{

    final NavigationDrawerFragment fragment;

    NavigationSettingsTypeToken(NavigationDrawerFragment navigationdrawerfragment)
    {
        fragment = navigationdrawerfragment;
    }
}
