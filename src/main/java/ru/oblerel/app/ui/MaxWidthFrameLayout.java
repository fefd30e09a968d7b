/*
 * Caps a FrameLayout's content width at a dp value, 600 by default. It does this by turning any
 * extra width from an exact parent size into equal left and right padding before normal measuring.
 */
package ru.oblerel.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import ru.oblerel.app.utils.UIUtils;

public class MaxWidthFrameLayout extends FrameLayout{
    private int mMaxWidthPx;
    /**
     * Held in dp; setMaxWidth keeps mMaxWidthPx, the pixel copy used in measuring, in step.
     */
    private int mMaxWidth = 600; //in dp

    public MaxWidthFrameLayout(Context context) {
        super(context);
        init();
    }

    public MaxWidthFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaxWidthFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public int getMaxWidth() {
        return mMaxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
        mMaxWidthPx = UIUtils.dp2Px(mMaxWidth, getContext());
    }

    private void init(){
        setMaxWidth(mMaxWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The padding math needs a known parent width, so AT_MOST or UNSPECIFIED widths throw.
        if(MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("MeasureSpec.getMode(widthMeasureSpec)!=MeasureSpec.EXACTLY)!");
        }
        int parentWidth =  MeasureSpec.getSize(widthMeasureSpec);
        // For example, a 1000 px parent with a 900 px cap gives 50 px per side; a parent narrower
        // than the cap gives 0. Top and bottom padding are reset to 0 as well.
        int padding = Math.max(0, (parentWidth-mMaxWidthPx)/2);
        setPadding(padding, 0, padding, 0);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
