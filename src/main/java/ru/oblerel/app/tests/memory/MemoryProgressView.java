/*
 * Draws a square TextView with the number centred inside a ring. The ring is split into a filled
 * arc for progress/max and an empty arc for the rest. The exact width given by the parent sets the
 * size, and onMeasure derives the stroke, ring bounds and text size from it; onDraw paints both
 * arcs on each redraw. The text-size and padding setters are overridden as no-ops, so setTextScale
 * is the only way to change the text size.
 */
package ru.oblerel.app.tests.memory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class MemoryProgressView extends TextView {
    private                 RectF           mOvalRect;
    private                 Paint           mPaint;
    private                 int             mSize;
    /**
     * Text height as a fraction of the side length.
     */
    private                 float           mScaleText = 0.35F;

    private                 int             mProgress  = 30;
    private                 int             mMax       = 100;

    private                 int             mProgressColor = 0xFFFF00FF;
    private                 int             mEmptyProgressColor = 0xFFCCCCCC;

    public MemoryProgressView(Context context) {
        super(context);
        init();
    }

    public MemoryProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MemoryProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init()
    {
        setGravity(Gravity.CENTER);
        mOvalRect = new RectF();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The width alone sets both sides, so it must come as an exact size; any other mode
        // throws.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("RoundProgressView must have width with mode==MeasureSpec.EXACTLY");
        }
        mSize = MeasureSpec.getSize(widthMeasureSpec);

        Log.d("rom", "mSize=" + mSize);

        // Example: a 200 px side gives a 10 px stroke and a 5 px inset, so the ring spans 5 to 195
        // and stays inside the view. The text size becomes 200 × 0.35 = 70 px.
        float strokeWidth = mSize*0.05F;
        mPaint.setStrokeWidth(strokeWidth);

        float offset = (strokeWidth)/2.0F;
        mOvalRect.set(offset, offset, mSize-offset, mSize-offset);
        setTextScale(mScaleText);

        setMeasuredDimension(mSize, mSize);
    }

    public void setTextScale(float scaleText)
    {
        mScaleText = scaleText;

        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize*(mScaleText));
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Example: progress 5 of max 20 gives 90°, drawn clockwise from 12 o'clock; the empty arc
        // then covers the remaining 270°.
        float fangle = 360.0F*(1.0F*mProgress/mMax);
        mPaint.setColor(mProgressColor);
        canvas.drawArc(mOvalRect, ((float) -90), fangle, false, mPaint);

        mPaint.setColor(mEmptyProgressColor);
        canvas.drawArc(mOvalRect, ((float) -90) + fangle, 360F - fangle, false, mPaint);
    }

    public void setProgressColor(int emptyProgressColor, int progressColor){
        mEmptyProgressColor = emptyProgressColor;
        mProgressColor = progressColor;
        invalidate();
    }

    public void setProgress(int progress)
    {
        mProgress = progress;
        // There is no explicit invalidate; the ring repaints through the redraw that setText
        // causes.
        this.setText(String.valueOf(progress));
    }

    public void setMax(int max){
        // Takes effect only at the next redraw.
        mMax = max;
    }

    public void setTextSize(float size)
    {}

    public void setTextSize(int unit, float size)
    {}

    public void setPadding(int left, int top, int right, int bottom)
    {}

    public void setPaddingRelative (int start, int top, int end, int bottom)
    {}
}
