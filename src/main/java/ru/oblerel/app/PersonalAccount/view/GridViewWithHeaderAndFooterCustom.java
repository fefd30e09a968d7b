package ru.oblerel.app.PersonalAccount.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * GridView with header views above its items. Each header takes a whole row: it sits in the row's
 * first cell, which is measured as wide as the grid, and the other cells of that row are empty
 * invisible spacers of the header's height. Headers must be added before setAdapter.
 */
public class GridViewWithHeaderAndFooterCustom extends GridView {

    private final ArrayList<View> mHeaderViews = new ArrayList<>();
    /**
     * Column count asked for (XML or setNumColumns); GridView's own count is known only after the
     * first measure.
     */
    private int mRequestedColumns;

    public GridViewWithHeaderAndFooterCustom(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooterCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooterCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View v) {
        if (getAdapter() != null) {
            throw new IllegalStateException("Cannot add header view to grid -- setAdapter has already been called.");
        }
        mHeaderViews.add(v);
    }

    @Override
    public void setNumColumns(int numColumns) {
        mRequestedColumns = numColumns;
        super.setNumColumns(numColumns);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(mHeaderViews.isEmpty() || adapter == null ? adapter : new HeaderAdapter(adapter));
    }

    private int columns() {
        int n = getNumColumns();
        if (n <= 0) {
            n = mRequestedColumns;
        }
        return n > 0 ? n : 1;
    }

    /**
     * Wraps the caller's adapter: the first headers*columns positions are header cells, the rest
     * are the wrapped items in order.
     */
    private class HeaderAdapter extends android.widget.BaseAdapter {
        private final ListAdapter mAdapter;

        HeaderAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int headerCells() {
            return mHeaderViews.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : mAdapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : mAdapter.getItemId(position - headerCells());
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCells() && mAdapter.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < headerCells() ? ITEM_VIEW_TYPE_IGNORE : mAdapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return mAdapter.getView(position - headerCells(), convertView, parent);
            }
            final View header = mHeaderViews.get(position / columns());
            if (position % columns() == 0) {
                if (header.getParent() instanceof FullWidthFrame) {
                    return (View) header.getParent();
                }
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                FullWidthFrame frame = new FullWidthFrame(getContext());
                frame.addView(header);
                return frame;
            }
            return new Spacer(getContext(), header);
        }
    }

    /**
     * Holds a header and measures itself as wide as the grid's content area.
     */
    private class FullWidthFrame extends FrameLayout {
        FullWidthFrame(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = GridViewWithHeaderAndFooterCustom.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooterCustom.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooterCustom.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Fills the other cells of a header row; as high as the header, never shown or touched.
     */
    private static class Spacer extends View {
        private final View mHeader;

        Spacer(Context context, View header) {
            super(context);
            mHeader = header;
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader.getMeasuredHeight());
        }
    }
}
