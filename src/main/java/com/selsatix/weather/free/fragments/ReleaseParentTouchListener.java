package com.selsatix.weather.free.fragments;

import android.view.MotionEvent;
import android.view.View;

class ReleaseParentTouchListener
    implements android.view.View.OnTouchListener
{

    final HomeFragment fragment;

    ReleaseParentTouchListener(HomeFragment homefragment)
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
