// Stand-in for DirectionalViewPager (com.directionalviewpager): a ViewPager that can be put in
// a PullToRefreshViewPager. This stand-in pages horizontally only; all calls are ViewPager's.
package com.directionalviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class DirectionalViewPager extends ViewPager {

    public DirectionalViewPager(Context context) {
        super(context);
    }

    public DirectionalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
