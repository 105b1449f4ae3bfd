/*
 * On each touch, stops the fragment's refreshLayout and its parents from intercepting the gesture,
 * so the child can keep it; returning false leaves the event to the view.
 */
package com.selsatix.weather.free.fragments;

import android.view.MotionEvent;
import android.view.View;

class BlockParentTouchListener
    implements android.view.View.OnTouchListener
{

    final HomeFragment fragment;

    BlockParentTouchListener(HomeFragment homefragment)
    {
        fragment = homefragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        fragment.refreshLayout.requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
