/*
 * Turns off swipe paging on a ViewPager when asked, and keeps failures inside the pager from
 * crashing the caller. Page changes made in code still work while paging is disabled, because only
 * the touch handlers check the flag.
 */
package com.selsatix.weather.free.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.utility.DebugLog;

public class CustomViewPager extends ViewPager {

    private boolean pagingEnabled = true;// true if paging is enabled,false otherwise

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * method to enable/disable paging by swipe
     * @param enabled pass FALSE to disable paging,TRUE otw
     */
    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    /**
     * A failure inside the page change is logged and not rethrown, so the caller carries on and
     * the current page may stay as it was.
     */
    @Override
    public void setCurrentItem(int item) {
        try {
            super.setCurrentItem(item);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        try {
            super.setCurrentItem(item, smoothScroll);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // A touch is handled only when paging is on, there is at least one child, and the
            // adapter is either absent or has items. Otherwise, or if the superclass throws, it
            // returns false and the event goes unconsumed.
            if (this.pagingEnabled && this.getChildCount() != 0 && (getAdapter() == null || getAdapter().getCount() != 0)) {
                return super.onTouchEvent(event);
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // The same guard as onTouchEvent. Returning false here leaves the gesture to the child
            // views, so while paging is off they still get their own touches.
            if (this.pagingEnabled && this.getChildCount() != 0 && (getAdapter() == null || getAdapter().getCount() != 0)) {
                return super.onInterceptTouchEvent(event);
            }
        } catch (Exception e) {
        }
        return false;
    }
}
