/*
 * Static helpers for the day pager: one builds a day page with a slot per calendar type, filled
 * with that day's event titles, and one formats a month header.
 */
package ru.oblerel.calendarofevents.utils;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.GregorianCalendar;

import ru.oblerel.calendarofevents.R;
import ru.oblerel.calendarofevents.objects.DataCalendarTypes;
import ru.oblerel.calendarofevents.objects.Day;

public final class ViewUtils {
	private ViewUtils() {
	}

	/**
	 * The index is the calendar type, so type 1 goes to item5 and type 5 to item1; index 0 has no
	 * slot, and events of type 0 are skipped below.
	 */
	private static int[] ITEM_IDS = {0, R.id.coe__item5, R.id.coe__item2,
			R.id.coe__item3, R.id.coe__item4, R.id.coe__item1,
			R.id.coe__item6};

	public static View createPageForDay(Context context, int year, int month,
			final Day day, ViewGroup container) {
		View page;
		// A null day gives an empty placeholder page, which DaysPagerAdapter passes for its first
		// and last positions.
		if (day == null) {
			page = new View(context);
		} else {
			final DataCalendarTypes dataCalendarTypes = new DataCalendarTypes(
					year, month, day.day_of_month);

			page = LayoutInflater.from(context).inflate(
					R.layout.coe__pager_page, container, false);

			LinearLayout[] eventLayouts = new LinearLayout[ITEM_IDS.length];

			for (int i = 0; i < ITEM_IDS.length; i++) {
				View item = page.findViewById(ITEM_IDS[i]);
				if (item != null) {
					eventLayouts[i] = ((LinearLayout) item
							.findViewById(R.id.coe__eventLinearLayout));

					CharSequence dateString = dataCalendarTypes
							.getStringDate(i);
					// A slot for which DataCalendarTypes gives no date text is hidden rather than
					// filled.
					if (TextUtils.isEmpty(dateString)) {
						item.setVisibility(View.GONE);

					} else {
						((TextView) item.findViewById(R.id.coe__textView2))
								.setText(dateString);
						((ImageView) item.findViewById(R.id.coe__imageView1))
								.setImageResource(DataCalendarTypes
										.getImageRes(i));
						((TextView) item.findViewById(R.id.coe__textView1))
								.setText(DataCalendarTypes.getNameTypeRes(i));
					}
				}
			}
			for (Day.Event event : day.events) {
				int type = event.calendar_type;
				// Type 0 and types beyond the slot array have no layout, so those events are
				// logged and dropped.
				if (type == 0
						|| type >= eventLayouts.length) {
					Log.w("rom", "неизвестный тип:" + type + " event"
							+ event.title);
					continue;
				}
				TextView itemEvent = (TextView) LayoutInflater.from(context)
						.inflate(R.layout.coe__event_item_text_view,
								eventLayouts[type], false);
				itemEvent.setText(event.title);
				// The tag carries the Event object, which can be read back through getTag on this
				// view.
				itemEvent.setTag(event);
				eventLayouts[type].addView(itemEvent);
			}
		}
		return page;
	}

	public static CharSequence dataToTextMY(GregorianCalendar data) {
		// Calendar months start at 0, so January reads entry 1 of the month name list.
		int month = data.get(GregorianCalendar.MONTH) + 1;
		int year = data.get(GregorianCalendar.YEAR);

		String dat = "<b>"
				+ DateConverter.GREGORIAN_MONTH_LIST_NO_DATE[month]
						.toUpperCase() + "</b> " + year;
		Log.e("rom", " dat = " + dat);
		return Html.fromHtml(dat);
	}
}
