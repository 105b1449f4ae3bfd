/*
 * Enables pull-to-refresh on refreshLayout only while weatherScroll sits at the very top, scrollY
 * 0, and disables it at any other position, checking again on every scroll change.
 */
package com.selsatix.weather.free.fragments;

import android.view.ViewTreeObserver;

class TopScrollEnableListener
    implements ViewTreeObserver.OnScrollChangedListener
{

    final HomeFragment fragment;

    TopScrollEnableListener(HomeFragment homefragment)
    {
        fragment = homefragment;
    }

    @Override
    public void onScrollChanged()
    {
        if(fragment.weatherScroll.getScrollY() == 0)
        {
            fragment.refreshLayout.setEnabled(true);
            return;
        } else
        {
            fragment.refreshLayout.setEnabled(false);
            return;
        }
    }
}
