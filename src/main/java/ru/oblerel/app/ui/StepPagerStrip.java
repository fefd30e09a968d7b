/*
 * Draws a centred row of dots, one per page, with the current page white and the rest gray.
 * setPageCount and setCurrentPage store the state and each requests a redraw. Radius, gap and
 * height are converted from 4, 8 and 24 dp when the view is built. The constructor sets
 * FrameLayout params that pin the strip to the bottom, so the strip expects a FrameLayout parent.
 */
package ru.oblerel.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import ru.oblerel.app.utils.UIUtils;

/**
 * A row of page markers, one per page, with the current page drawn in a stronger colour. It sits
 * at the bottom of a FrameLayout parent.
 */
public class StepPagerStrip extends View {
    private int mPageCount;
    private int mCurrentPage;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mRadius;
    private final int mGap;
    private final int mHeight;

    public StepPagerStrip(Context context) {
        super(context);
        // The sizes are converted once here, so a density change needs a new strip.
        mRadius = UIUtils.dp2Px(4, context);
        mGap = UIUtils.dp2Px(8, context);
        mHeight = UIUtils.dp2Px(24, context);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                mHeight, Gravity.BOTTOM));
    }

    public void setPageCount(int count) {
        mPageCount = count;
        invalidate();
    }

    public int getPageCount() {
        return mPageCount;
    }

    public void setCurrentPage(int page) {
        mCurrentPage = page;
        invalidate();
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the parent's spec. The height asks for mHeight, and resolveSize lets
        // an exact or smaller parent limit win.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no pages, nothing is drawn and the division-free layout below is never reached.
        if (mPageCount <= 0) {
            return;
        }
        int step = mRadius * 2 + mGap;
        // The row spans n dots and n-1 gaps, that is n*step - gap. Example in px: radius 4, gap 8,
        // 3 pages, width 100 gives step 16 and row 40, so x = 30 + 4 = 34 and the centres fall at
        // 34, 50, 66.
        float x = (getWidth() - (mPageCount * step - mGap)) / 2f + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mPageCount; i++) {
            // A current page outside 0..count-1 leaves every dot gray.
            mPaint.setColor(i == mCurrentPage ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + i * step, y, mRadius, mPaint);
        }
    }
}
