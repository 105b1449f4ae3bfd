/*
 * When run, disables the drawer indicator on NavigationDrawerFragment's static drawerToggle, then
 * calls syncState so the toolbar icon redraws in its new state.
 */
package com.selsatix.weather.free.fragments;

class DrawerIndicatorRunnable
    implements Runnable
{

    final NavigationDrawerFragment fragment;

    DrawerIndicatorRunnable(NavigationDrawerFragment navigationdrawerfragment)
    {
        fragment = navigationdrawerfragment;
    }

    @Override
    public void run()
    {
        NavigationDrawerFragment.drawerToggle.setDrawerIndicatorEnabled(false);
        NavigationDrawerFragment.drawerToggle.syncState();
    }
}
