/*
 * Fills its whole area with one paint colour and rounded corners. setColor and setRoundValue each
 * change the state and request a redraw. The corner radius is in pixels and is used for both the x
 * and y radius.
 */
package ru.oblerel.app.ui.menuleft;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills its bounds with one colour, with rounded corners of the given radius in px.
 */
public class RoundView extends View {
    /**
     * The paint starts as Paint's default black until setColor is called.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * The default 0 draws square corners.
     */
    private int mRoundValue;

    public RoundView(Context context) {
        super(context);
    }

    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setRoundValue(int roundValue) {
        mRoundValue = roundValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle is reset from the current size on each draw, so it follows resizes without
        // an onSizeChanged override.
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, mRoundValue, mRoundValue, mPaint);
    }
}
