/*
 * Builds the week rows of a Monday-first grid for the month of the given calendar, each row a
 * week_for_calendar layout of seven ViewDay cells. Cells from neighbouring months are disabled. A
 * click on a cell of the month turns its day number back into that date's millis at local midnight
 * and passes them to the listener.
 */
package ru.oblerel.calendarofevents.views;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import ru.oblerel.calendarofevents.R;

public class MyCalendarGridAdapter {

	private ArrayList<View> weekArray;
	private LayoutInflater inflater;
	private final CalendarPickerDialog.OnDateClickListener mOnDateClickListener;
	private GregorianCalendar data;

	public MyCalendarGridAdapter(Context c, GregorianCalendar data,
			CalendarPickerDialog.OnDateClickListener onDateClickListener) {
		mOnDateClickListener = onDateClickListener;
		this.weekArray = new ArrayList<View>();
		inflater = LayoutInflater.from(c);
		this.data = data;
		fillViews(data);
	}

	private void fillViews(GregorianCalendar data) {
		int month = data.get(GregorianCalendar.MONTH);
		int year = data.get(GregorianCalendar.YEAR);
		GregorianCalendar new_data = new GregorianCalendar(year, month, 1);
		int days[] = {R.id.cal_week_day1, R.id.cal_week_day2, R.id.cal_week_day3,
				R.id.cal_week_day4, R.id.cal_week_day5, R.id.cal_week_day6,
				R.id.cal_week_day7};
		int dayWeek = new_data.get(GregorianCalendar.DAY_OF_WEEK);
		// weeks start on Monday
		int extra = dayWeek - 2;
		if (extra < 0)
			extra = 6;
		new_data.add(GregorianCalendar.DAY_OF_MONTH, -extra);

		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy",
				Locale.getDefault());

		// The condition is checked only at the start of a row, so the last row is filled out with
		// days of the next month. The "== 11" case keeps a start in the previous December going
		// when the month is January, and the year test stops December at the following January.
		while ((new_data.get(GregorianCalendar.MONTH) <= month
				|| new_data.get(GregorianCalendar.MONTH) - month == 11)
				&& new_data.get(GregorianCalendar.YEAR) <= year) {
			
			LinearLayout week = (LinearLayout) inflater.inflate(
					R.layout.week_for_calendar, null);
			
			for (int i = 0; i < days.length; i++) {
				ViewDay day = (ViewDay) week.findViewById(days[i]);
				sdf.format(new Date(new_data.getTimeInMillis()));
				day.setText(Html.fromHtml("<b>"
						+ new_data.get(GregorianCalendar.DAY_OF_MONTH)
						+ "</b>"));
				if(new_data.get(GregorianCalendar.MONTH) != month)
					day.setEnabled(false);
				else
					day.setOnClickListener(click);
			
				new_data.add(GregorianCalendar.DAY_OF_MONTH, 1);
			}
			weekArray.add(week);
		}
	}

	public int getCount() {
		return weekArray.size();
	}

	public Object getItem(int position) {
		return weekArray.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public ArrayList<View> getViews() {
		return weekArray;
	}

	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mOnDateClickListener != null) {
				// The cell text holds only the day number; year and month come from data, which
				// always matches because only cells of this month get this listener.
				String day = ((ViewDay) v).getText().toString();
				GregorianCalendar new_data = new GregorianCalendar(
						data.get(GregorianCalendar.YEAR),
						data.get(GregorianCalendar.MONTH),
						Integer.parseInt(day));
				long time = new_data.getTimeInMillis();
				mOnDateClickListener.onDateClick(time);
			}
		}
	};
}
