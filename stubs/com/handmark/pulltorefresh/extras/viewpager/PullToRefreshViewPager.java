// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh): a DirectionalViewPager that is
// refreshed by pulling its first page to the right.
package com.handmark.pulltorefresh.extras.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

import com.directionalviewpager.DirectionalViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshViewPager extends PullToRefreshBase<DirectionalViewPager> {

    public PullToRefreshViewPager(Context context) {
        super(context);
    }

    public PullToRefreshViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Wraps a DirectionalViewPager, where the library's version wraps a support ViewPager. As in
     * the library, a pull can start only on the first page.
     */
    @Override
    protected DirectionalViewPager createRefreshableView(Context context, AttributeSet attrs) {
        return new DirectionalViewPager(context, attrs);
    }

    @Override
    protected boolean isHorizontal() {
        return true;
    }

    @Override
    protected boolean isReadyForPullStart() {
        DirectionalViewPager pager = getRefreshableView();
        PagerAdapter adapter = pager.getAdapter();
        return adapter != null && pager.getCurrentItem() == 0;
    }
}
