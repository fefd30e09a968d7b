/*
 * The calendar of events: the days of one month in a pager, one page a day with the day's date in
 * each calendar and its events, and a strip of day tabs above it. The month comes from the
 * "time_in_millis" extra (now when absent), also when the picker brings a new one through
 * onNewIntent (the activity is singleTop). The month's days load through startTask; onFinish
 * fills the pager. updateCalendar, inherited, refreshes the stored year for CheckNewPostService.
 */
package ru.oblerel.app.calendarofevents;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import ru.oblerel.app.R;
import ru.oblerel.calendarofevents.objects.Day;
import ru.oblerel.calendarofevents.utils.Constants;
import ru.oblerel.calendarofevents.utils.ViewUtils;
import ru.oblerel.calendarofevents.views.DaysPagerAdapter;
import ru.oblerel.calendarofevents.views.TabView;

public class MainActivity extends AdvancedAsyncTaskActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager mPager;
    private HorizontalScrollView mTabsScroll;
    private LinearLayout mTabs;
    private DaysPagerAdapter mAdapter;
    /**
     * The day shown; its year and month are the month loaded.
     */
    private long mTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coe__activity_main);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mPager = (ViewPager) findViewById(R.id.pager);
        mTabsScroll = (HorizontalScrollView) findViewById(R.id.coe__tabs_scroll);
        mTabs = (LinearLayout) findViewById(R.id.indicator);
        mAdapter = new DaysPagerAdapter();
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(this);

        mTime = savedInstanceState != null
                ? savedInstanceState.getLong(Constants.TIME_IN_MILLIS)
                : getIntent().getLongExtra(Constants.TIME_IN_MILLIS, System.currentTimeMillis());
        showMonth();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mTime = intent.getLongExtra(Constants.TIME_IN_MILLIS, System.currentTimeMillis());
        showMonth();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putLong(Constants.TIME_IN_MILLIS, mTime);
        super.onSaveInstanceState(outState);
    }

    private GregorianCalendar getCalendar() {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(mTime);
        return calendar;
    }

    /**
     * Empties the pager and starts loading the month of mTime; onFinish fills it.
     */
    private void showMonth() {
        GregorianCalendar calendar = getCalendar();
        setTitle(ViewUtils.dataToTextMY(calendar));
        mAdapter.clear();
        mTabs.removeAllViews();
        showProgressBar(true);
        startTask(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    @Override
    protected long getActualTime() {
        return mTime;
    }

    @Override
    public void onFinish(List<Day> days) {
        showProgressBar(false);
        GregorianCalendar calendar = getCalendar();
        mAdapter.init(this, calendar.getActualMaximum(Calendar.DAY_OF_MONTH),
                days != null ? days : new ArrayList<Day>(),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);

        mTabs.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            TabView tab = new TabView(this);
            tab.setIndex(i);
            tab.setText(mAdapter.getPageTitle(i));
            tab.setOnClickListener(this);
            mTabs.addView(tab);
        }
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        mPager.setCurrentItem(day, false);
        selectTab(day);
    }

    /**
     * Marks the tab of the page and scrolls the strip to it.
     */
    private void selectTab(int position) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            final TabView tab = (TabView) mTabs.getChildAt(i);
            if (tab.getIndex() == position) {
                tab.enableTab();
                mTabsScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        mTabsScroll.smoothScrollTo(tab.getLeft() - (mTabsScroll.getWidth() - tab.getWidth()) / 2, 0);
                    }
                });
            } else {
                tab.disabledTab();
            }
        }
    }

    @Override
    public void onClick(View v) {
        mPager.setCurrentItem(((TabView) v).getIndex(), true);
    }

    @Override
    public void onPageSelected(int position) {
        // The first and last pages are empty placeholders, not days.
        if (position > 0 && position < mAdapter.getCount() - 1) {
            GregorianCalendar calendar = getCalendar();
            calendar.set(Calendar.DAY_OF_MONTH, position);
            mTime = calendar.getTimeInMillis();
            selectTab(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public String getNameScreenForAnalytics() {
        return TITLE_SCREEN;
    }
}
