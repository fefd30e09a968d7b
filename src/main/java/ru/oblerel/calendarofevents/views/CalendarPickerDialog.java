/*
 * Month-picker dialog built on a pager of 201 month pages, where page p shows the month lying p -
 * 100 months from the "time_in_millis" argument, so the start month sits on the centre page. The
 * arrow buttons step the pager, and every page change rewrites the month header through
 * refreshViews. Each page is a grid of week rows from MyCalendarGridAdapter. A day click there
 * goes through mOnDateClickListener to the hosting activity, which must implement
 * OnDateClickListener, and then closes the dialog.
 */
package ru.oblerel.calendarofevents.views;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.GregorianCalendar;

import ru.oblerel.calendarofevents.R;
import ru.oblerel.calendarofevents.utils.ViewUtils;

public class CalendarPickerDialog extends DialogFragment
		implements
			View.OnClickListener,
			ViewSwitcher.ViewFactory {
	/**
	 * This gives 100 months on each side of the centre, and the literal 100 in refreshViews and
	 * instantiateItem must stay equal to (PAGE_COUNT - 1) / 2.
	 */
	public static final int PAGE_COUNT = 201;
	private ViewPagerNoSwipe pager;
	private PagerAdapter pagerAdapter;
	private TextSwitcher tv_month;
	private GregorianCalendar new_data;
	private long mInitTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		super.onCreate(savedInstanceState);
		// Arguments must be present; a missing key reads as 0 millis.
		mInitTime = getArguments().getLong("time_in_millis");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().getWindow().getDecorView().setBackgroundColor(0);
		View view = inflater.inflate(R.layout.coe__dialog_calendar, container,
				false);

		view.findViewById(R.id.cal_img_rew).setOnClickListener(this);
		view.findViewById(R.id.cal_img_ff).setOnClickListener(this);
		tv_month = (TextSwitcher) view.findViewById(R.id.cal_textViewData);
		tv_month.setFactory(this);
		pager = (ViewPagerNoSwipe) view.findViewById(R.id.cal_pager);
		pager.setAspectRatio(1.2f);
		pager.setPageMargin(1);
		pagerAdapter = new MyFragmentPagerAdapter();
		pager.setAdapter(pagerAdapter);
		// The listener is attached only after this jump, so the first header is filled by the
		// direct refreshViews call that follows.
		pager.setCurrentItem((PAGE_COUNT - 1) / 2, false); // позиция центра
		refreshViews();
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageSelected(int position) {
				refreshViews();
			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		int i = pager.getCurrentItem();
		int id = v.getId();
		if (id == R.id.cal_img_rew)
			--i;
		else if (id == R.id.cal_img_ff)
			++i;
		// Stepping back from page 0 gives -1, which is ignored.
		if (i >= 0 && i <= PAGE_COUNT)
			pager.setCurrentItem(i, true);
	}

	private void refreshViews() {
		int page = pager.getCurrentItem();
		Log.i("rom", "refreshViews");
		new_data = new GregorianCalendar();
		new_data.setTimeInMillis(mInitTime);
		// Page 99 gives the month before the start month, and Calendar.add carries the change
		// across years.
		new_data.add(GregorianCalendar.MONTH, page - 100);

		tv_month.setText(ViewUtils.dataToTextMY(new_data));
	}

	@Override
	public View makeView() {
		TextView t = new TextView(getActivity());
		t.setGravity(Gravity.CENTER_HORIZONTAL);
		t.setTextColor(Color.WHITE);
		t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		return t;
	}

	private class MyFragmentPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View child = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_calendar, container, false);
			LinearLayout scroll = (LinearLayout) child
					.findViewById(R.id.cal_layout);
			GregorianCalendar data = new GregorianCalendar();
			data.setTimeInMillis(mInitTime);
			data.add(GregorianCalendar.MONTH, position - 100);
			MyCalendarGridAdapter grid_adapter = new MyCalendarGridAdapter(
					getActivity(), data, mOnDateClickListener);
			for (View v : grid_adapter.getViews()) {
				scroll.addView(v);
			}
			// The page view is returned as its own key, and isViewFromObject compares the two with
			// equals.
			container.addView(child, 0);
			return child;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}
	}

	private OnDateClickListener mOnDateClickListener = new OnDateClickListener() {

		@Override
		public void onDateClick(long pickedTime) {
			((OnDateClickListener) getActivity()).onDateClick(pickedTime);
			CalendarPickerDialog.this.dismiss();
		}
	};

	public interface OnDateClickListener {
		void onDateClick(long pickedTime);
	}
}
