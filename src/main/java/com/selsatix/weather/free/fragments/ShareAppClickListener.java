/*
 * On click, passes the HomeFragment's current activity to ShareHelper.shareApp; the activity is
 * read at click time, not at construction.
 */
package com.selsatix.weather.free.fragments;

import android.view.View;

import com.selsatix.weather.free.util.ShareHelper;

class ShareAppClickListener
    implements android.view.View.OnClickListener
{

    final HomeFragment fragment;

    ShareAppClickListener(HomeFragment homefragment)
    {
        fragment = homefragment;
    }

    @Override
    public void onClick(View view)
    {
        ShareHelper.shareApp(fragment.getActivity());
    }
}
