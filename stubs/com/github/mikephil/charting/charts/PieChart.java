// Stand-in for MPAndroidChart (com.github.mikephil.charting): a pie chart view that draws its
// slices from its PieData (optionally as a ring with a hole), with slice labels, values, a legend
// and a description when asked, and grows its slices in with animateY.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PieChart extends View {

    private static final float START_ANGLE = -90f;

    private PieData mData;
    private final Legend mLegend = new Legend();
    private String mDescription = "";
    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private boolean mHoleTransparent;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private int mTransparentCircleColor = Color.WHITE;
    private boolean mDrawCenterText = true;
    private boolean mDrawSliceText = true;
    private boolean mTouchEnabled = true;
    private final Set<Integer> mHighlighted = new HashSet<>();
    private float mPhase = 1f;
    private ValueAnimator mAnimator;

    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mOuter = new RectF();
    private final RectF mInner = new RectF();

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSlicePaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setColor(Color.DKGRAY);
    }

    public void setData(PieData data) {
        mData = data;
        mHighlighted.clear();
        invalidate();
    }

    public PieData getData() {
        return mData;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColorTransparent(boolean enabled) {
        mHoleTransparent = enabled;
    }

    public void setDescription(String desc) {
        mDescription = desc == null ? "" : desc;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    /** Radius of the hole, in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    /** Radius of the half-transparent circle around the hole, in percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    /**
     * The flag is kept but never read: this stub draws no centre text, whereas the library draws
     * its centre text inside the hole when the flag is on.
     */
    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setDrawSliceText(boolean enabled) {
        mDrawSliceText = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** Pulls the slices with the given entry indexes out of the pie; null clears all. */
    public void highlightValues(int[] entryIndexes) {
        mHighlighted.clear();
        if (entryIndexes != null) {
            for (int i : entryIndexes) {
                mHighlighted.add(i);
            }
        }
        invalidate();
    }

    /** Grows the slices from nothing to their full size over durationMillis. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(durationMillis);
        mAnimator.setInterpolator(Easing.getEasingFunctionFromOption(easing));
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mPhase = 0f;
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mPhase = 1f;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        PieDataSet set = mData == null ? null : mData.getDataSet();
        if (set == null || set.getYVals().isEmpty()) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            // The library shows its own no-data message, which setNoDataText can change; this stub
            // always shows this fixed text.
            canvas.drawText("Нет данных", (left + right) / 2f, (top + bottom) / 2f, mTextPaint);
            return;
        }
        float textHeight = mTextPaint.getTextSize() * 1.4f;
        if (mLegend.isEnabled()) {
            bottom -= textHeight;
        }
        if (mDescription.length() > 0) {
            bottom -= textHeight;
        }
        float offset = 6 * density;
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        float radius = Math.min(right - left, bottom - top) / 2f - offset;
        if (radius <= 0) {
            return;
        }
        float holeRadius = mDrawHole ? radius * mHoleRadiusPercent / 100f : 0f;

        List<Entry> entries = set.getYVals();
        float sum = set.getYValueSum();
        float angle = START_ANGLE;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float sweep = sum > 0 ? Math.abs(e.getVal()) / sum * 360f * mPhase : 0f;
            if (sweep <= 0f) {
                continue;
            }
            float dx = 0f, dy = 0f;
            if (mHighlighted.contains(i)) {
                double mid = Math.toRadians(angle + sweep / 2f);
                dx = (float) Math.cos(mid) * offset;
                dy = (float) Math.sin(mid) * offset;
            }
            mOuter.set(cx - radius + dx, cy - radius + dy, cx + radius + dx, cy + radius + dy);
            mPath.reset();
            if (sweep >= 360f) {
                mPath.addCircle(cx + dx, cy + dy, radius, Path.Direction.CW);
                if (holeRadius > 0) {
                    mPath.addCircle(cx + dx, cy + dy, holeRadius, Path.Direction.CCW);
                }
            } else if (holeRadius > 0) {
                mInner.set(cx - holeRadius + dx, cy - holeRadius + dy, cx + holeRadius + dx, cy + holeRadius + dy);
                mPath.arcTo(mOuter, angle, sweep, true);
                mPath.arcTo(mInner, angle + sweep, -sweep, false);
                mPath.close();
            } else {
                mPath.moveTo(cx + dx, cy + dy);
                mPath.arcTo(mOuter, angle, sweep, false);
                mPath.close();
            }
            mSlicePaint.setColor(set.getColor(i));
            canvas.drawPath(mPath, mSlicePaint);
            angle += sweep;
        }

        if (mDrawHole) {
            float transparentRadius = radius * mTransparentCircleRadiusPercent / 100f;
            if (transparentRadius > holeRadius) {
                mSlicePaint.setColor(mTransparentCircleColor);
                mSlicePaint.setAlpha(100);
                mPath.reset();
                mPath.addCircle(cx, cy, transparentRadius, Path.Direction.CW);
                mPath.addCircle(cx, cy, holeRadius, Path.Direction.CCW);
                canvas.drawPath(mPath, mSlicePaint);
                mSlicePaint.setAlpha(255);
            }
            if (!mHoleTransparent && holeRadius > 0) {
                mSlicePaint.setColor(mHoleColor);
                canvas.drawCircle(cx, cy, holeRadius, mSlicePaint);
            }
        }

        // Labels and values in the middle of each slice (of the ring when there is a hole).
        boolean drawValues = mData.isDrawValuesEnabled();
        if ((mDrawSliceText || drawValues) && mPhase >= 1f) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            float labelRadius = holeRadius > 0 ? (radius + holeRadius) / 2f : radius * 0.6f;
            angle = START_ANGLE;
            List<String> xVals = mData.getXVals();
            for (Entry e : entries) {
                float sweep = sum > 0 ? Math.abs(e.getVal()) / sum * 360f : 0f;
                double mid = Math.toRadians(angle + sweep / 2f);
                float x = cx + (float) Math.cos(mid) * labelRadius;
                float y = cy + (float) Math.sin(mid) * labelRadius;
                StringBuilder text = new StringBuilder();
                if (mDrawSliceText && e.getXIndex() >= 0 && e.getXIndex() < xVals.size()) {
                    text.append(xVals.get(e.getXIndex()));
                }
                if (drawValues) {
                    if (text.length() > 0) {
                        text.append(' ');
                    }
                    // This stub always adds the percent sign; in the library setUsePercentValues
                    // only changes the numbers, and the sign comes from a PercentFormatter.
                    if (mUsePercentValues && sum > 0) {
                        text.append(Math.round(Math.abs(e.getVal()) / sum * 1000f) / 10f).append(" %");
                    } else {
                        text.append(formatValue(e.getVal()));
                    }
                }
                if (sweep > 0 && text.length() > 0) {
                    canvas.drawText(text.toString(), x, y, mTextPaint);
                }
                angle += sweep;
            }
        }

        float y = getHeight() - getPaddingBottom() - mTextPaint.getTextSize() * 0.4f;
        if (mDescription.length() > 0) {
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, right, y, mTextPaint);
            y -= textHeight;
        }
        if (mLegend.isEnabled()) {
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            float x = left;
            float box = mTextPaint.getTextSize() * 0.8f;
            List<String> xVals = mData.getXVals();
            for (int i = 0; i < entries.size(); i++) {
                int xIndex = entries.get(i).getXIndex();
                String label = xIndex >= 0 && xIndex < xVals.size() ? xVals.get(xIndex) : "";
                mSlicePaint.setColor(set.getColor(i));
                canvas.drawRect(x, y - box, x + box, y, mSlicePaint);
                x += box * 1.5f;
                canvas.drawText(label, x, y, mTextPaint);
                x += mTextPaint.measureText(label) + box * 1.5f;
            }
        }
    }

    private static String formatValue(float value) {
        if (value == Math.round(value)) {
            return String.valueOf(Math.round(value));
        }
        return String.valueOf(Math.round(value * 10f) / 10f);
    }

    /**
     * Only taps are handled here; the library's pie also turns when dragged, since rotation is on
     * by default there, which this stub does not do.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mData != null && mData.getDataSet() != null) {
            // A tap pulls the touched slice out, or puts it back.
            int index = sliceAt(event.getX(), event.getY());
            if (index >= 0) {
                if (!mHighlighted.remove(index)) {
                    mHighlighted.clear();
                    mHighlighted.add(index);
                }
                invalidate();
            }
        }
        return true;
    }

    /**
     * Any tap picks the slice whose angle range it falls in, however far it is from the centre;
     * the library instead clears the highlight when a tap falls outside the pie's radius.
     */
    private int sliceAt(float x, float y) {
        PieDataSet set = mData.getDataSet();
        float sum = set.getYValueSum();
        if (sum <= 0) {
            return -1;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        double touchAngle = Math.toDegrees(Math.atan2(y - cy, x - cx)) - START_ANGLE;
        touchAngle = (touchAngle % 360 + 360) % 360;
        float angle = 0f;
        List<Entry> entries = set.getYVals();
        for (int i = 0; i < entries.size(); i++) {
            angle += Math.abs(entries.get(i).getVal()) / sum * 360f;
            if (touchAngle < angle) {
                return i;
            }
        }
        return -1;
    }
}
