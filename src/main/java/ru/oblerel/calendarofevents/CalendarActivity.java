/*
 * Shows a swipeable month calendar, one page per month, centred on the current month. A ViewPager
 * backed by MyFragmentPagerAdapter creates a CalendarFragment for each page position. A
 * TextSwitcher header shows the selected month's name and year. refreshViews recomputes that
 * header from the pager position, once at startup and again whenever a page is selected, whether
 * by swiping or through the arrow handler onClickMotionCal. clickBeside closes the activity.
 */
package ru.oblerel.calendarofevents;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.GregorianCalendar;

import ru.oblerel.calendarofevents.utils.DateConverter;
import ru.oblerel.calendarofevents.views.CalendarFragment;

public class CalendarActivity extends FragmentActivity {

    protected Context context;

    private PagerAdapter pagerAdapter;
    public ViewPager pager;

    /**
     * 201 pages leave 100 months on either side of the middle page, index 100.
     */
    public static final int PAGE_COUNT = 201;
    private TextSwitcher tv_month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.coe__dialog_calendar);
        context = this;

        tv_month = (TextSwitcher) findViewById(R.id.cal_textViewData);
        // The factory must be set before any setText call, because the switcher builds its
        // TextViews through it.
        tv_month.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() { return new TextView(context); }
        });
        pager = (ViewPager) findViewById(R.id.cal_pager);

        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        // the middle page shows the current month
        pager.setCurrentItem(100, false);

        // Called directly because the page listener is added after the initial setCurrentItem, so
        // that first selection fires no callback.
        refreshViews();

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                refreshViews();
            }
        });


    }

    public void clickBeside(View v){

        finish();

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("rom", "onResume CalendarActivity");
    }

    public void onClickMotionCal(View v){

        // Stepping moves one page from the current one, and setCurrentItem with true animates the
        // change like a swipe.
        int index = pager.getCurrentItem();

        int viewId = v.getId();
        if (viewId == R.id.cal_img_rew) {
            index--;
        } else if (viewId == R.id.cal_img_ff) {
            index++;
        }

        if(index>=0 && index<=PAGE_COUNT)
            pager.setCurrentItem(index, true);

    }


    private void refreshViews() {

        int currentPage = pager.getCurrentItem();

        // The offset from the middle page is added to today's date, so page 103 shows three months
        // ahead and page 98 shows two months back.
        int month = currentPage-100;

        Log.i("rom", "refreshViews");

        GregorianCalendar new_data = new GregorianCalendar();
        new_data.setTimeInMillis(System.currentTimeMillis());
        new_data.add(GregorianCalendar.MONTH, month);

        tv_month.setText(dataToText(new_data));

    }

    public static CharSequence dataToText(GregorianCalendar data){

        // Calendar months are zero-based, so January reads index 1 of the month list.
        int month = data.get(GregorianCalendar.MONTH)+1;
        int year = data.get(GregorianCalendar.YEAR);

        // The HTML bold tag, rendered by Html.fromHtml, sets the month name in bold before the
        // plain year.
        String dat = "<b>"+ DateConverter.GREGORIAN_MONTH_LIST_WITH_DATE[month].toUpperCase() + "</b> " + year;
        Log.e("rom", " dat = " + dat);
        return Html.fromHtml(dat);
    }

    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position){

            // Fragments are built from the position alone, so a page always matches the month that
            // refreshViews derives for it.
            return CalendarFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }


}
