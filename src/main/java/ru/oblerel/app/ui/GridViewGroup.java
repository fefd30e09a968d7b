package ru.oblerel.app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import ru.oblerel.app.R;
import ru.oblerel.app.utils.UIUtils;

/**
 *  Not contain: - style of width children
 *                  If style==undefined, the width of the child views will equals wimidth of the GridViewGroup with respect to paddings
 *                  If style==free, the width of the child views will equals size of the child view. Its have cons - free space in rigth
 *                      parent view on last line info child views will not align relative to children of the upper lines.
 *
 *
 */
public class GridViewGroup extends ViewGroup {

    private int mClusterCountInWidth;
    private int mClusterCountInHeight;
    private int mClusterCountInHeightFromAttrs;
    private int mTotalSizeCluster;

    private int mMinSizeCluster;
    private int mMarginClusters;
    private int width;

    public GridViewGroup(Context context) {
        this(context, null, 0);
    }

    public GridViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GridViewGroup);
        assert a != null : "GridViewGroup attrs==null";

        // Attribute indices 0, 1 and 2 follow the GridViewGroup styleable order; a height below 1
        // cluster would give a zero or negative height.
        mClusterCountInHeight = a.getInt(2, 1); // >=1 zero not allow - because can't sure size of the height of the cluster
        mClusterCountInHeightFromAttrs = mClusterCountInHeight;
        mMinSizeCluster = a.getDimensionPixelSize(0, UIUtils.dp2Px(100, context));
        mMarginClusters = a.getDimensionPixelSize(1, UIUtils.dp2Px(1, context));

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        width = MeasureSpec.getSize(widthMeasureSpec);
        initTotalSizeCluster(width);

        // Margins lie only between rows: 3 rows with a 4 px margin add 8 px.
        int heightPaddings = Math.max(0, (mClusterCountInHeight - 1) * mMarginClusters);
        int sizeHeight = mClusterCountInHeight * mTotalSizeCluster + heightPaddings;
        setMeasuredDimension(width, sizeHeight);
    }

    private void initTotalSizeCluster(int width) {
        mClusterCountInHeight = mClusterCountInHeightFromAttrs;
        if (getChildCount() == 0) {
            // With no children, or no room for even one cluster, the height becomes 0. The
            // XML row count is restored at the start of each measure.
            mClusterCountInHeight = 0;
        } else {
            // Adding one margin lets the last cluster omit its trailing margin: width 304, min
            // 100, margin 4 gives (4+304)/104 = 2 columns.
            mClusterCountInWidth = (mMarginClusters + width) / (mMinSizeCluster + mMarginClusters);
            if (mClusterCountInWidth == 0) {
                mClusterCountInHeight = 0;
            } else {
                int widthPaddings = Math.max(0, (mClusterCountInWidth - 1) * mMarginClusters);
                // Clusters are square: this width is also used as the row height.
                mTotalSizeCluster = (width - widthPaddings) / mClusterCountInWidth;

                if (getChildCount() <= mClusterCountInWidth) {
                    //only one line in height
                    mClusterCountInHeight = 1;
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutClusters();
    }

    private void layoutClusters() {
        int row = 0;
        int countViewsInRow = Math.min(mClusterCountInWidth, getChildCount());
        if (countViewsInRow == 0) {
            return;
        }
        int paddings = mMarginClusters * (countViewsInRow - 1);
        // Each row spreads its own child count across the full width, so a short last row has
        // wider children.
        int widthView = (width - paddings) / countViewsInRow;
        int offsetX = 0;
        int offsetY = 0;

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(widthView, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mTotalSizeCluster, MeasureSpec.EXACTLY));
            child.layout(offsetX, offsetY,
                    offsetX + widthView, mTotalSizeCluster + offsetY);
            offsetX += mMarginClusters + widthView;
            // The row ends when the next child would not fit in the width (rounded-down widths
            // can leave offsetX just under it).
            if (offsetX + widthView > width) {
                row++;
                // Children beyond mClusterCountInHeight rows are neither measured nor laid out.
                if (row == mClusterCountInHeight) {
                    return;//size not enough to showing the children
                }
                offsetX = 0;
                offsetY  = row * (mTotalSizeCluster + mMarginClusters);
                countViewsInRow = Math.min(mClusterCountInWidth, getChildCount() - i - 1);//left count views in row
                paddings = mMarginClusters * (countViewsInRow - 1);

                if (countViewsInRow == 0) {
                    return;//all children views showing
                }
                widthView = (width - paddings) / countViewsInRow;
            }
        }
    }
}
