/*
 * A loader that downloads one event by id on a background thread and returns it, or null when
 * nothing came back or any step failed.
 */
package ru.oblerel.app.calendarofevents;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.calendarofevents.objects.Day;

public class CalendarEventLoader extends AsyncTaskLoader<Day.Event> {

	private int eventId;

	public CalendarEventLoader(Context context, int eventId) {
		super(context);
		this.eventId = eventId;
	}

	@Override
	public Day.Event loadInBackground() {
		Day.Event event = null;
		try {
			HttpBuilder loader = new HttpBuilder();
			loader = loader.checkConnected();
			String data = loader.downloadUrl("http://calendar.example/api/v3/mobilecalapi/node/" + eventId);
			if (data != null && !data.isEmpty()) {
				// The response is a JSON array, and TypeToken keeps the generic list type at
				// runtime for Gson. Only the first element is used; an empty array throws in
				// get(0), which is caught, so the result is null.
				Type listType = new TypeToken<List<Day.Event>>() {
				}.getType();
				List<Day.Event> events = new Gson().fromJson(data, listType);
				event = events.get(0);
			}

		} catch (Exception e) {
			// Any exception is logged and event stays null.
			MyLog.L.e(e, true);
		}
		return event;
	}

}
