/*
 * Drawer toggle for the navigation drawer that refreshes the activity's options menu whenever the
 * drawer opens or closes. On the first open it also records in default shared preferences that the
 * drawer has been learned.
 */
package com.selsatix.weather.free.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

class DrawerToggle extends ActionBarDrawerToggle {
    final NavigationDrawerFragment fragment;

    /**
     * The two descriptions go straight to ActionBarDrawerToggle as the open and close
     * content-description resources.
     */
    DrawerToggle(NavigationDrawerFragment navigationdrawerfragment, Activity activity, DrawerLayout drawerlayout, Toolbar toolbar, int openDescription, int closeDescription) {
        super(activity, drawerlayout, toolbar, openDescription, closeDescription);
        fragment = navigationdrawerfragment;
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        // Callbacks can arrive after the fragment is detached, when getActivity would be null, so
        // the menu is refreshed only while it is added.
        if (fragment.isAdded()) {
            fragment.getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);

        if (!fragment.isAdded()) {
            return;
        }

        // The in-memory learned flag is set first, so the preference is written at most once per
        // fragment instance; apply saves asynchronously.
        if (!fragment.learned) {
            fragment.learned = true;
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(fragment.getActivity());
            sp.edit().putBoolean("navigation_drawer_learned", true).apply();
        }

        fragment.getActivity().supportInvalidateOptionsMenu();
    }
}
