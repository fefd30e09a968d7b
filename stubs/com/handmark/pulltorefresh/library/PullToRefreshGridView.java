// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh): a GridView that is refreshed
// by pulling it down from its top.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        return new GridView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        GridView grid = getRefreshableView();
        // With no items, or no children laid out yet, the grid counts as being at its top. The
        // library returns false when the adapter has items but no child is shown.
        if (grid.getCount() == 0 || grid.getChildCount() == 0) {
            return true;
        }
        if (grid.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = grid.getChildAt(0);
        return first.getTop() >= grid.getPaddingTop();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
