/*
 * Draws a rounded translucent track with a white circular knob whose diameter is the bar's height.
 * Touch events move the knob, clamped to the track. When the finger lifts or the touch is
 * cancelled, unlocked() is called only if the knob is at the right end, and the knob returns to
 * the start either way.
 */
package com.selsatix.weather.free.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slide-to-unlock bar: the user drags the knob from the left end; released at the right end,
 * the bar reports unlocked(), otherwise the knob goes back.
 */
public class UnlockBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnUnlockListener listener;
    /**
     * Left edge of the knob, from 0 to width minus height; 0 at rest.
     */
    private float knobX;

    public interface OnUnlockListener {
        void unlocked();
    }

    public UnlockBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnUnlockListener(OnUnlockListener listener) {
        this.listener = listener;
    }

    public void reset() {
        knobX = 0;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The knob's diameter equals the height, so its left edge can travel width - height: 240
        // for a bar 300 wide and 60 high.
        float travel = getWidth() - getHeight();
        // Centres the knob under the finger wherever the touch began. With the bar above, x=20
        // gives 0 and x=290 gives 240.
        knobX = Math.max(0, Math.min(travel, event.getX() - getHeight() / 2f));
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // The clamp keeps knobX at or below travel, so this holds only when the knob was
            // dragged fully right.
            if (knobX >= travel && listener != null) {
                listener.unlocked();
            }
            knobX = 0;
        }
        invalidate();
        // Returning true keeps the move and up events coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        paint.setColor(0x66FFFFFF);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The knob's centre is one radius right of knobX, so at knobX = travel it touches the
        // right end.
        canvas.drawCircle(knobX + radius, radius, radius, paint);
    }
}
