package com.selsatix.weather.free.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * The image of an icon-only button, with the button's word (its content description) drawn over
 * the image, so that the word shows, hides and moves with it. At least as wide as the word.
 */
public class WordImageView extends ImageView {
    /**
     * White, centred, 12sp text with a 3px black shadow around it.
     */
    private final Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wordPaint.setColor(Color.WHITE);
        wordPaint.setTextAlign(Paint.Align.CENTER);
        wordPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        wordPaint.setShadowLayer(3, 0, 0, Color.BLACK);
    }

    /**
     * Empty when there is no content description. Then nothing visible is drawn and the width
     * floor is just the padding.
     */
    private String word() {
        return getContentDescription() == null ? "" : getContentDescription().toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // ceil keeps the width from falling short of the text by a fraction. Example: a word of
        // 40.3px with padding 8 and 8 gives 57.
        int wordWidth = (int) Math.ceil(wordPaint.measureText(word())) + getPaddingLeft() + getPaddingRight();
        // resolveSize respects the parent's limit: an exact or at-most size still wins. The height
        // is left as measured.
        setMeasuredDimension(resolveSize(Math.max(getMeasuredWidth(), wordWidth), widthMeasureSpec), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Horizontal centre of the content area. With Align.CENTER, the text is centred on x.
        float x = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        // Baseline that centres the text vertically. ascent is negative. Example: content 0 to 48,
        // ascent -11, descent 3 gives y = (48 + 11 - 3) / 2 = 28.
        float y = (getPaddingTop() + getHeight() - getPaddingBottom() - wordPaint.ascent() - wordPaint.descent()) / 2f;
        canvas.drawText(word(), x, y, wordPaint);
    }
}
