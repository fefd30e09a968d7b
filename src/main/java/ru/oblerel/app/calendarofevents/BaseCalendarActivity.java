/*
 * A base for calendar screens that adds a menu with a date picker and an author page. Picking a
 * date opens MainActivity with the time in the "time_in_millis" extra. Subclasses supply
 * getActualTime, the moment the picker opens at.
 */
package ru.oblerel.app.calendarofevents;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;

import ru.oblerel.app.R;
import ru.oblerel.app.tests.BaseActivityForTests;
import ru.oblerel.calendarofevents.views.CalendarPickerDialog;

public abstract class BaseCalendarActivity extends BaseActivityForTests implements CalendarPickerDialog.OnDateClickListener {

	private long mLastClickTime = 0;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.calendar, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDateClick(long timeInMillis) {
		Intent intent = new Intent(this, MainActivity.class);
		// With CLEAR_TOP, an existing MainActivity in the task is reused and the activities above
		// it are closed, instead of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("time_in_millis", timeInMillis);
		startActivity(intent);
	}

	protected abstract long getActualTime();

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.menu_calendar:
			// защита от повторного открытия диалога при быстрых нажатиях
			if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
				break;
			}
			// elapsedRealtime ignores wall-clock changes. A tap 300 ms after the last opening
			// falls under the 500 ms check and is dropped, while result stays true, so the tap
			// still counts as handled.
			mLastClickTime = SystemClock.elapsedRealtime();
			CalendarPickerDialog calendarDialog = new CalendarPickerDialog();
			Bundle args = new Bundle(1);
			args.putLong("time_in_millis", getActualTime());
			calendarDialog.setArguments(args);
			calendarDialog.show(getSupportFragmentManager(), null);
			break;
		case R.id.menu_autor:
			startActivity(new Intent(this,AuthorActivity.class));
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
}
