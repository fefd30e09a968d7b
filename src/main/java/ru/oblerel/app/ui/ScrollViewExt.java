/*
 * ScrollView that can ignore scrollTo calls until the user first touches it, and reports when the
 * bottom is reached. Each scroll change checks whether the last child's bottom is in view and
 * calls OnEndScrollListener. It then forwards the change to an optional OnScrollChangedListener.
 */
package ru.oblerel.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

/**
 * Для событий чтения Listener, setDisableScrollTillTouch
 */
public class ScrollViewExt extends ScrollView {
    private boolean mIsScrollDisable;
    private OnEndScrollListener mEndScrollViewListener;
    private View mLastView;
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;
    private int diff;

    public ScrollViewExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewExt(Context context) {
        super(context);
    }

    public void setOnEndScrollListener(OnEndScrollListener onEndScrollListener) {
        mEndScrollViewListener = onEndScrollListener;
    }

    public void setScrollChangedListener(ViewTreeObserver.OnScrollChangedListener onScrollChangedListener) {
        mOnScrollChangedListener = onScrollChangedListener;
    }


    /**
     * For scroll it togets touch
     */

    public void setDisableScrollTillTouch(){
        // The touch listener clears the flag on the first touch and removes itself. It returns
        // false, so ScrollView still handles that same touch as a scroll.
        mIsScrollDisable = true;

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mIsScrollDisable = false;
                setOnTouchListener(null);
                return false; //call system handler
            }
        });
    }

    @Override
    public void scrollTo(int x, int y) {
        // While disabled, scrollTo calls are dropped without effect.
        if(!mIsScrollDisable) {
            super.scrollTo(x, y);
        }
    }

    @Override
    protected void onScrollChanged(int x, int y, int old_x, int old_y) {
        super.onScrollChanged(x, y, old_x, old_y);

        checkScrollToEnd();

        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged();
        }

    }

    private void checkScrollToEnd() {
        if (mEndScrollViewListener != null) {
            if (mLastView == null) {
                // Looked up once and reused on every later check.
                mLastView = getChildAt(getChildCount() - 1);
            }
            // Calculate the scrolldiff
            diff = (mLastView.getBottom() - (getHeight() + getScrollY()));

            // Fires on every scroll change at or past the bottom, not just once. For example,
            // child bottom 2000, height 800 and scrollY 1200 give a diff of 0, so it fires.
            if (diff <= 0) {
                mEndScrollViewListener.onScrollToEnd(this);
            }
        }
    }

    public interface OnEndScrollListener {
        public void onScrollToEnd(ScrollViewExt scrollView);
    }

}
