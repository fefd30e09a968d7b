/*
 * Pager adapter with one page per day of a month plus an empty page at each end; init builds the
 * Day array and clear empties it. Page titles hold "day/weekday" text or the marker
 * "start_or_end", which TabView.setText either splits or hides.
 */
package ru.oblerel.calendarofevents.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import ru.oblerel.calendarofevents.objects.Day;
import ru.oblerel.calendarofevents.utils.ViewUtils;

public class DaysPagerAdapter extends PagerAdapter {
	private int mMonth;
	private int mYear;
	private Day[] mDays;
	private static final SimpleDateFormat SDF = new SimpleDateFormat("d/EEEE");
	private Context mContext;

	public void clear() {
		mDays = null;
		notifyDataSetChanged();
	}

	public void init(Context con, int countDaysInMonth,
			List<Day> daysWithEvents, int year, int month) {
		mMonth = month;
		mYear = year;
		mContext = con;

		// first and last pages are empty placeholders
		mDays = new Day[countDaysInMonth + 2];
		for (int j = 1; j < mDays.length - 1; j++) {
			Day day = new Day();
			day.day_of_month = j;
			mDays[j] = day;
		}
		for (Day day : daysWithEvents) {
			// Days with events replace the blank ones, and a day of 0 or beyond the month's length
			// is dropped.
			if (day.day_of_month != 0 && day.day_of_month <= countDaysInMonth) {
				mDays[day.day_of_month] = day;
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is reported as changed, so notifyDataSetChanged rebuilds all pages after init
		// or clear.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View child = ViewUtils.createPageForDay(mContext, mYear, mMonth,
				mDays[position], container);
		container.addView(child, 0);
		return child;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public int getCount() {
		// There are no pages until init runs, or after clear.
		return mDays == null ? 0 : mDays.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String s;
		if (position == 0 || position == (getCount() - 1))
			s = "start_or_end";
		else {
			// mMonth is 1-based, hence the - 1.
			Date temp = new Date(new GregorianCalendar(mYear, mMonth - 1,
					position).getTimeInMillis());
			s = SDF.format(temp);
		}
		return s;
	}
}
