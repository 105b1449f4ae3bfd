/*
 * Gson TypeToken subclass that captures Settings as its type, so stored JSON can be read back as a
 * Settings object.
 */
package com.selsatix.weather.free.fragments;

import com.google.gson.reflect.TypeToken;
import com.selsatix.weather.free.models.Settings;

class SettingsTypeToken extends TypeToken<Settings> {
    final SettingsDrawerFragment fragment;

    SettingsTypeToken(SettingsDrawerFragment settingsDrawerFragment) {
        this.fragment = settingsDrawerFragment;
    }
}
