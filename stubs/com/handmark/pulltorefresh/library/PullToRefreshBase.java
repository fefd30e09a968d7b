// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh): a layout that wraps a
// refreshable view and shows a header when the user pulls past the view's start (the top, or the
// left for horizontal views). Releasing the pull far enough fires the refresh listener; the
// header stays until onRefreshComplete. setRefreshing() does the same without a pull.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /** Where the pull is. */
    public enum State {
        /**
         * The library also has MANUAL_REFRESHING and OVERSCROLLING. Here setRefreshing uses
         * REFRESHING, just as a released pull does.
         */
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /** Which way the view can be pulled: from its start, or not at all. */
    public enum Mode {
        /**
         * Only these two modes exist here. The library also has pulling from the end, pulling both
         * ways and manual refresh only.
         */
        PULL_FROM_START, DISABLED
    }

    private static final float FRICTION = 2f;

    private final T mRefreshableView;
    private final LinearLayout mHeader;
    private final TextView mHeaderText;
    private final ProgressBar mHeaderProgress;
    private final int mHeaderSize;
    private final int mTouchSlop;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnPullEventListener<T> mOnPullEventListener;
    private Mode mMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private boolean mBeingDragged;
    private float mInitialMotion;
    private float mInitialCross;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    /**
     * Reads none of the library's ptr attributes, such as the mode or the header's look. The attrs
     * go only to the wrapped view, so every wrapper starts out pullable from its start.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean horizontal = isHorizontal();
        setOrientation(horizontal ? HORIZONTAL : VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderSize = Math.round((horizontal ? 72 : 56) * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeader = new LinearLayout(context);
        mHeader.setOrientation(horizontal ? VERTICAL : HORIZONTAL);
        mHeader.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(GONE);
        mHeader.addView(mHeaderProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mHeaderText = new TextView(context);
        mHeaderText.setTextColor(Color.GRAY);
        mHeaderText.setTextSize(12);
        mHeaderText.setGravity(Gravity.CENTER);
        int pad = Math.round(4 * density);
        mHeaderText.setPadding(pad, pad, pad, pad);
        mHeader.addView(mHeaderText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        updateHeader();

        mRefreshableView = createRefreshableView(context, attrs);
        // The inner view takes the wrapper's attributes (e.g. a grid's columns) but not its id.
        mRefreshableView.setId(View.generateViewId());
        if (horizontal) {
            addView(mHeader, new LayoutParams(mHeaderSize, LayoutParams.MATCH_PARENT));
            addView(mRefreshableView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        } else {
            addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderSize));
            addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        // The header lies before the start of the layout, out of sight until pulled in.
        if (horizontal) {
            setPadding(-mHeaderSize, 0, 0, 0);
        } else {
            setPadding(0, -mHeaderSize, 0, 0);
        }
    }

    /** Makes the view that is wrapped; attrs are the wrapper's own. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the wrapped view is at its start, so a further pull reveals the header. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the pull goes left to right (true) or top to bottom (false). */
    protected boolean isHorizontal() {
        return false;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    public void setPullToRefreshEnabled(boolean enable) {
        mMode = enable ? Mode.PULL_FROM_START : Mode.DISABLED;
        if (!enable && mState != State.REFRESHING) {
            reset();
        }
    }

    public boolean isPullToRefreshEnabled() {
        return mMode != Mode.DISABLED;
    }

    public Mode getMode() {
        return mMode;
    }

    public State getState() {
        return mState;
    }

    public boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /** Shows the refreshing header and fires the refresh listener, as a released pull does. */
    public void setRefreshing() {
        if (mState == State.REFRESHING) {
            return;
        }
        setState(State.REFRESHING);
        scrollHeader(mHeaderSize);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    /** Hides the header after a refresh. */
    public void onRefreshComplete() {
        if (mState != State.RESET) {
            reset();
        }
    }

    private void reset() {
        mBeingDragged = false;
        setState(State.RESET);
        scrollHeader(0);
    }

    private void setState(State state) {
        if (mState == state) {
            return;
        }
        mState = state;
        updateHeader();
        if (mOnPullEventListener != null) {
            mOnPullEventListener.onPullEvent(this, state, Mode.PULL_FROM_START);
        }
    }

    /**
     * The text is fixed here, and the header shows only a small spinner. The library's loading
     * layouts show an image, with labels taken from string resources.
     */
    private void updateHeader() {
        switch (mState) {
            case RELEASE_TO_REFRESH:
                mHeaderText.setText("Отпустите, чтобы обновить");
                mHeaderProgress.setVisibility(GONE);
                break;
            case REFRESHING:
                mHeaderText.setText("Обновление…");
                mHeaderProgress.setVisibility(VISIBLE);
                break;
            default:
                mHeaderText.setText("Потяните, чтобы обновить");
                mHeaderProgress.setVisibility(GONE);
                break;
        }
    }

    /**
     * Moves the header at once, with no animation. The library scrolls it smoothly into place
     * after a release or a refresh.
     */
    private void scrollHeader(int shown) {
        if (isHorizontal()) {
            scrollTo(-shown, 0);
        } else {
            scrollTo(0, -shown);
        }
    }

    private float along(MotionEvent ev) {
        return isHorizontal() ? ev.getX() : ev.getY();
    }

    private float across(MotionEvent ev) {
        return isHorizontal() ? ev.getY() : ev.getX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isPullToRefreshEnabled() || mState == State.REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotion = along(ev);
                mInitialCross = across(ev);
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float diff = along(ev) - mInitialMotion;
                float cross = Math.abs(across(ev) - mInitialCross);
                if (diff > mTouchSlop && diff > cross && isReadyForPullStart()) {
                    mInitialMotion = along(ev);
                    mBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isPullToRefreshEnabled() || mState == State.REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPullStart()) {
                    mInitialMotion = along(ev);
                    mInitialCross = across(ev);
                    mBeingDragged = true;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mBeingDragged) {
                    int pulled = Math.max(0, Math.round((along(ev) - mInitialMotion) / FRICTION));
                    scrollHeader(Math.min(pulled, mHeaderSize * 2));
                    setState(pulled >= mHeaderSize ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        setRefreshing();
                    } else {
                        reset();
                    }
                    return true;
                }
                break;
        }
        return false;
    }
}
