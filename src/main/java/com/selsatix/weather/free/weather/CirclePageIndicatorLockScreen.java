/*
 * Draws a centred row of dots, one per page of the ViewPager it is given, with the current page's
 * dot solid white and the others translucent. setViewPager registers this view as the pager's page
 * listener, so each page selection redraws the row. Nothing is drawn until a pager with an adapter
 * is set.
 */
package com.selsatix.weather.free.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager; the current page's dot is filled.
 */
public class CirclePageIndicatorLockScreen extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    /**
     * Dot radius in pixels, 5 by default; dots are spaced 3 radii apart from centre to centre.
     */
    private float radius = 5;

    public CirclePageIndicatorLockScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before setViewPager, or while the pager has no adapter, the view stays blank.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Centres the row: with width 100, radius 5 and 3 pages, start is 50 - 2*1.5*5 = 35,
        // giving centres at 35, 50 and 65.
        float start = getWidth() / 2f - (count - 1) * 1.5f * radius;
        for (int i = 0; i < count; i++) {
            // ARGB: white with alpha 0x66 out of 0xFF for the other pages.
            paint.setColor(i == viewPager.getCurrentItem() ? Color.WHITE : 0x66FFFFFF);
            canvas.drawCircle(start + i * 3 * radius, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
