/*
 * On each touch, lets the fragment's refreshLayout and its parents intercept touch events again,
 * then returns false so the touched view still handles the event.
 */
package com.selsatix.weather.free.fragments;

import android.view.MotionEvent;
import android.view.View;

class AllowParentTouchListener
    implements android.view.View.OnTouchListener
{

    final HomeFragment fragment;

    AllowParentTouchListener(HomeFragment homefragment)
    {
        fragment = homefragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        fragment.refreshLayout.requestDisallowInterceptTouchEvent(false);
        return false;
    }
}
