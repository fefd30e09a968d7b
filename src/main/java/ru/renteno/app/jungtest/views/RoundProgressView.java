/*
 * Draws a square TextView with centred text inside a circular progress ring, sized from the exact
 * width it is given. onMeasure derives stroke, arc bounds and text size from that width, and
 * onDraw splits the ring by mProgress/mMax. The public text-size and padding setters do nothing,
 * so setTextScale is the only way to change the text size.
 */
package ru.renteno.app.jungtest.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class RoundProgressView extends TextView {
    private float mScaleText = 0.35f;
    private Paint mPaint;
    private RectF mOvalRect;
    private int mProgress = 30;
    private int mMax = 100;
    private int mEmptyProgressColor = Color.LTGRAY;
    private int mProgressColor = 0xFFFF00FF;
    private int mSize;

    public RoundProgressView(Context context) {
        super(context);
        init();
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The stroke style makes drawArc outline a ring instead of filling wedges, and the gravity
     * centres the text inside it.
     */
    private void init() {
        setGravity(Gravity.CENTER);
        mOvalRect = new RectF();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored and the view is made square from the width.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("RoundProgressView must have width with mode==MeasureSpec.EXACTLY");
        }

        mSize = MeasureSpec.getSize(widthMeasureSpec);
        Log.d("rom", "mSize=" + mSize);
        // Example: a width of 200 gives a 10 px stroke, a 5 px inset, an oval from 5 to 195, and
        // 70 px text at scale 0.35.
        float strokeWidth = mSize * 0.05f;
        mPaint.setStrokeWidth(strokeWidth);
        float offset = strokeWidth / 2;
        mOvalRect.set(offset, offset, mSize - offset, mSize - offset);

        setTextScale(mScaleText);
        setMeasuredDimension(mSize, mSize);
    }

    public void setTextScale(float scaleText) {
        mScaleText = scaleText;
        // This calls the superclass because this class's own setTextSize overloads do nothing.
        // Before the first measure mSize is 0, so the text stays 0 px until onMeasure reapplies
        // the scale.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize * mScaleText);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The start angle of -90 is twelve o'clock. Progress 30 of 100 fills 108 degrees, and the
        // empty arc then covers the remaining 252.
        float sweepAngle = 360f * (1.0f * mProgress / mMax);
        mPaint.setColor(mProgressColor);
        canvas.drawArc(mOvalRect, -90, sweepAngle, false, mPaint);
        mPaint.setColor(mEmptyProgressColor);
        canvas.drawArc(mOvalRect, -90+ sweepAngle, 360 - sweepAngle, false, mPaint);
    }

    public void setProgressColor(int emptyProgressColor, int progressColor) {
        mEmptyProgressColor = emptyProgressColor;
        mProgressColor = progressColor;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        setText(String.valueOf(progress));
    }

    public void setMax(int max) {
        mMax = max;
    }

    //FORBIDDEN

    @Override
    public void setTextSize(float size) {
        //NOP
    }

    @Override
    public void setTextSize(int unit, float size) {
        //NOP
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        //NOP
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        //NOP
    }
}
