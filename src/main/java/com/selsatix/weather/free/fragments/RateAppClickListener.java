/*
 * On click, hands the HomeFragment's current context to ShareHelper.rateApp; the context is read
 * at click time, not at construction.
 */
package com.selsatix.weather.free.fragments;

import android.view.View;

import com.selsatix.weather.free.util.ShareHelper;

class RateAppClickListener
    implements android.view.View.OnClickListener
{

    final HomeFragment fragment;

    RateAppClickListener(HomeFragment homefragment)
    {
        fragment = homefragment;
    }

    @Override
    public void onClick(View view)
    {
        ShareHelper.rateApp(fragment.getContext());
    }
}
