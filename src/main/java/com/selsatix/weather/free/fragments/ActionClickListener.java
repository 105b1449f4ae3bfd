/*
 * Forwards every click on its view to handleActionClick on the activity field of the given
 * HomeFragment, keeping no state of its own.
 */
package com.selsatix.weather.free.fragments;

import android.view.View;

class ActionClickListener
    implements android.view.View.OnClickListener
{

    final HomeFragment fragment;

    ActionClickListener(HomeFragment homefragment)
    {
        fragment = homefragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.activity.handleActionClick();
    }
}
