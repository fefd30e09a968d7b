/*
 * Pager tab that shows a day number and a weekday name taken from a "day/weekday" title; the
 * "start_or_end" title instead hides the tab and tags it with that marker. enableTab and
 * disabledTab switch between selected, bold 50 dip text and unselected, normal 45 dip text.
 */
package ru.oblerel.calendarofevents.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import ru.oblerel.calendarofevents.R;

public class TabView extends FrameLayout {
	private TextView mDataTextView;
	private TextView mNameDayTextView;
	private int mIndex;
	private static Typeface sDisableTypeface = Typeface.create(
			Typeface.DEFAULT, Typeface.NORMAL);
	private static Typeface sEnableTypeface = Typeface.create(Typeface.DEFAULT,
			Typeface.BOLD);
	private static int sTextSizeEnabled = 0;
	private static int sTextSizeDisabled = 0;

	public TabView(Context context) {
		super(context);
		inflate(context, R.layout.tab, this);

		mDataTextView = (TextView) findViewById(R.id.coe__tabView_data);
		mNameDayTextView = (TextView) findViewById(R.id.coe__tabView_day_of_weak);
		// Both sizes are cached in static fields, so the resource lookup runs only on the first
		// construction, unless a dimension resolves to 0.
		if (sTextSizeEnabled == 0 || sTextSizeDisabled == 0) {
			sTextSizeEnabled = context.getResources().getDimensionPixelSize(
					R.dimen.coe__text_size_enabled);
			sTextSizeDisabled = context.getResources().getDimensionPixelSize(
					R.dimen.coe__text_size_disabled);
		}
	}

	public void setIndex(int index) {

		// The index is only stored here and read back through getIndex.
		mIndex = index;
	}

	public void enableTab() {
		setSelected(true);
		mDataTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
		mDataTextView.setTypeface(sEnableTypeface);
	}

	public void disabledTab() {
		setSelected(false);
		mDataTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
		mDataTextView.setTypeface(sDisableTypeface);
	}

	public void setText(CharSequence text) {
		String temp = text.toString();
		if (temp.equals("start_or_end")) {
			setVisibility(GONE);
			setTag("start_or_end");
		} else {
			// A title without "/" makes indexOf return -1, and this substring then throws.
			String d = temp.substring(0, temp.indexOf("/"));
			String dw = temp.substring(temp.indexOf("/") + 1);
			mDataTextView.setText(d);
			mNameDayTextView.setText(dw);
		}
	}

	public int getIndex() {
		return mIndex;
	}
}
