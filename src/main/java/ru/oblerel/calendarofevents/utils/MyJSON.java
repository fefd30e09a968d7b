/*
 * Parses a JSON array of events into parallel nid, title and calendar-type lists that share
 * indexes, and marks which of the seven types occurred. Afterwards each type that did not occur
 * gets one placeholder entry with a null nid, so types 0 to 6 always appear in the lists.
 */
package ru.oblerel.calendarofevents.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@Deprecated
public class MyJSON {
	private List<String> nid = new ArrayList<String>();
	private List<String> title = new ArrayList<String>();
	private List<Integer> type_kalendar = new ArrayList<Integer>();
	private boolean[] is_fill = new boolean[7];
	private int countEvents;

	public MyJSON() {
	}

	public MyJSON(final String page) {
		parseNews(page);
	}

	public void parseNews(String page) {
		try {
			JSONArray newsArray = new JSONArray(page);
			countEvents = newsArray.length();
			for (int i = 0; i < newsArray.length(); i++) {
				String nidValue = newsArray.getJSONObject(i).getString("nid");
				String titleValue = newsArray.getJSONObject(i).getString("title");
				String kal = newsArray.getJSONObject(i).getString("calendar_type");
				nid.add(nidValue);
				title.add(titleValue);

				int type = 0;
				try {
					// The type is the last character of calendar_type, e.g. "t3" gives 3; an empty
					// string throws here and falls back to type 0.
					type = Integer.parseInt(kal.substring(kal.length() - 1));
					if (type >= is_fill.length)
						throw new NumberFormatException(kal);
					// Type 5 is folded into 0.
					if (type == 5)
						type = 0;
				} catch (Exception e) {
					type = 0;
					String s = title.get(title.size() - 1);
					s += "ТИП КАЛЕНДАРЯ НЕ ИЗВЕСТЕН";
					Log.e("rom", "my_parse_news:" + s + "\n" + page);
				}
				// A last digit of 7, 8 or 9 is treated as an unknown calendar type and falls back
				// to type 0.
				is_fill[type] = true;
				type_kalendar.add(type);

			}
		} catch (JSONException e) {
			Log.e("rom", "my_parse_news:" + e.toString());
			e.printStackTrace();
		}
		// This also runs after a JSONException, so a broken or empty page still yields seven
		// placeholders.
		for (int i = 0; i < is_fill.length; i++) {
			if (!is_fill[i]) {
				nid.add(null);
				title.add("Нет событий");
				type_kalendar.add(i);
			}
		}
	}

	public int getCountEvents() {
		return countEvents;
	}

	public static String getBody(String page) throws JSONException {
		JSONArray newsArray = new JSONArray(page);
		// Throws JSONException on an empty array or when the first object has no "body".
		return newsArray.getJSONObject(0).getString("body");
	}

	public List<String> getNids() {
		return nid;
	}

	public List<String> getTitles() {
		return title;
	}

	public List<Integer> getTypesCalendar() {
		return type_kalendar;
	}

}
