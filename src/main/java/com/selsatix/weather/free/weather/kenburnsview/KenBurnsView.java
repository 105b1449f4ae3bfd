/*
 * Animates the image matrix of an ImageView. A 20-second animator runs from 0 to 1 and back
 * without end. On each frame a new matrix scales the drawable to cover the view, zooms up to 20%
 * further and shifts the picture up and left by up to 5% of the view's size. The animation runs
 * only while the view is attached to a window.
 */
package com.selsatix.weather.free.weather.kenburnsview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture, cropped to fill the view, slowly zooms in and pans, back and forth.
 */
public class KenBurnsView extends ImageView implements ValueAnimator.AnimatorUpdateListener {
    private final ValueAnimator motion = ValueAnimator.ofFloat(0f, 1f);

    public KenBurnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The image matrix is used only with MATRIX scale type; without it, setImageMatrix below
        // would not change what is drawn.
        setScaleType(ScaleType.MATRIX);
        motion.setDuration(20000);
        motion.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE mode with infinite repeats makes progress go 0→1→0, so the zoom eases back out
        // instead of jumping.
        motion.setRepeatMode(ValueAnimator.REVERSE);
        motion.addUpdateListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        motion.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops frame callbacks for a view that is no longer shown.
        motion.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Drawable picture = getDrawable();
        // Skips frames while there is no picture or the drawable has no intrinsic size, because
        // the scale below divides by that size.
        if (picture == null || picture.getIntrinsicWidth() <= 0 || picture.getIntrinsicHeight() <= 0) {
            return;
        }
        float progress = (float) animation.getAnimatedValue();
        // Worked example: a 1080×1920 view with a 1000×1000 picture gives a cover scale of
        // max(1.08, 1.92) = 1.92. At progress 1 this becomes 1.92 × 1.2 = 2.304.
        float scale = Math.max(getWidth() / (float) picture.getIntrinsicWidth(),
                getHeight() / (float) picture.getIntrinsicHeight()) * (1 + 0.2f * progress);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centres the scaled picture, then moves it left and up. In the example above at progress
        // 1, x is (1080 − 2304) / 2 − 54 = −666.
        matrix.postTranslate((getWidth() - picture.getIntrinsicWidth() * scale) / 2 - 0.05f * progress * getWidth(),
                (getHeight() - picture.getIntrinsicHeight() * scale) / 2 - 0.05f * progress * getHeight());
        setImageMatrix(matrix);
    }
}
