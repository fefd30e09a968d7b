/*
 * Base screen for paged tests, where each subclass supplies the layout, adapter, page count,
 * counter view and result action. onCreate sets the layout before looking up views and shows a
 * "current/total" counter. A page-change listener keeps that counter current and calls the
 * onPageSelect hook, and clickNext and clickPrev move one page at a time.
 */
package ru.oblerel.app.tests;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import ru.oblerel.app.R;

public abstract class BasePagerActivity extends BaseActivityForTests {


    private TextView mQuestionCountTextView;
    protected ViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResID());
        mPager = findViewById(R.id.pager);
        mQuestionCountTextView = getQuestionCountTextView();
        // The counter is set by hand at first, since the listener updates it only when the page
        // changes.
        mQuestionCountTextView.setText("1/" + getCountPages());
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mQuestionCountTextView.setText((position + 1) + "/" + getCountPages());
                onPageSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mPager.setAdapter(getPagerAdapter());
    }

    protected int getCurentPage() {
        return mPager.getCurrentItem();
    }

    /**
     * Hook that runs after the counter update on each page selection; the base version does
     * nothing.
     */
    protected void onPageSelect(int page) {
    }

    protected abstract PagerAdapter getPagerAdapter();

    protected abstract int getLayoutResID();

    protected abstract int getCountPages();

    protected abstract void startResult();

    protected abstract TextView getQuestionCountTextView();

    /**
     * On the last page (for example index 4 of 5 pages) startResult runs first; the pager is still
     * asked for index 5, which ViewPager clamps to its last page.
     */
    public void clickNext(View v) {
        if (mPager.getCurrentItem() + 1 == getCountPages()) {
            startResult();
        }

        mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
    }

    /**
     * On the first page this asks for index -1, which ViewPager clamps to 0.
     */
    public void clickPrev(View v) {
        mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
    }
}
