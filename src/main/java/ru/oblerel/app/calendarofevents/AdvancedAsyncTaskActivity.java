/*
 * A base for calendar activities that loads a month's days on a background task kept by
 * AsyncTaskManager under CAL_TASK_ID, with the activity itself as the callback. The task reads the
 * month from Database. If the month is absent, it downloads the whole year, stores all twelve
 * months and picks the requested one. mYear and mMonth are kept across recreation through the
 * saved bundle and are compared in startTask.
 */
package ru.oblerel.app.calendarofevents;

import android.os.Bundle;

import by.fentaria.libs.async.AsyncTaskManager;
import by.fentaria.libs.async.AsyncTaskWithCallback;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import ru.oblerel.app.data.Month;
import ru.oblerel.app.utils.Database;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.calendarofevents.objects.Day;

abstract class AdvancedAsyncTaskActivity extends BaseCalendarActivity implements AsyncTaskWithCallback.AsyncTaskCallback<Void, List<Day>> {

	/**
	 * для хранения номера месяца, за который идет обновление.
	 */
	private int mMonth;

	/**
	 * для хранения номера года, за который идет обновление
	 */
	private int mYear;
	
	/**
	 * идентификатор для асинхронного таска
	 */
	protected static final int CAL_TASK_ID = 101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mYear = savedInstanceState.getInt("mYear");
			mMonth = savedInstanceState.getInt("mMonth");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("mYear", mYear);
		outState.putInt("mMonth", mMonth);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onProgressUpdate(Void... progress) {
	}

	@Override
	protected void onDestroy() {
		// When the activity is finishing, the task is destroyed. On recreation this instance is
		// only detached as callback, so the running task is not cancelled by a configuration
		// change.
		if (isFinishing()) {
			AsyncTaskManager.getInstance().destroy(CAL_TASK_ID, true);
		} else {
			AsyncTaskManager.getInstance().removeCallback(CAL_TASK_ID);
		}
		super.onDestroy();
	}

	/**
	 * старт задания, в задании происходит поиск месяца в базе, если его там нет
	 * то загрузка с сайта и сохранение в БД
	 * 
	 * @param year год
	 * @param month номер месяца, начиная с 1
	 */
	protected void startTask(final int year, final int month) {

		// A different year or month destroys the earlier task before init reuses the same id.
		if (mYear != year || mMonth != month) {
			AsyncTaskManager.getInstance().destroy(CAL_TASK_ID, true);
		}
		mYear = year;
		mMonth = month;

		AsyncTaskManager.getInstance().init(CAL_TASK_ID,
				new AsyncTaskWithCallback<Void, List<Day>>() {
					@Override
					protected List<Day> doInBackground(Void... params) {
						// This local mMonth shadows the field and holds a Month, not a month
						// number.
						Month mMonth = Database.getInstance().getMonth(year, month);
						List<Day> days;
						if (mMonth != null) {
							days = mMonth.getDays();
						} else {
							List<Month> months = loadMonths(year);
							// Any count other than 12, including the empty list from a failed
							// download, logs an error and yields an empty day list instead of
							// storing anything.
							if (months.size() != 12) {
								MyLog.L.e(new NullPointerException("Empty  List<Month> for " + year),
										true);
								days = new ArrayList<Day>();
							} else {
								Database.getInstance().addMonts(months);
								MyLog.L.v("sMonth=", month);
								// month is 1-based, so March (3) reads index 2.
								mMonth = months.get(month - 1);
								days = mMonth.getDays();
							}

						}
						return days;
					}
				}, this);
	}

	/**
	 * метод для обновления всего календаря за текущий год
	 * 
	 * @return true, если календарь загружен и обновлен
	 */
	public static boolean updateCalendar() {
		Calendar mCalendar = new GregorianCalendar();
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		List<Month> months = loadMonths(mCalendar.get(Calendar.YEAR));
		// The same all-twelve rule applies: a partial year never reaches the database.
		if (months.size() == 12) {
			return Database.getInstance().updateCalendar(months);
		} else {
			return false;
		}
	}

	private static List<Month> loadMonths(int year) {
		List<Month> months = new ArrayList<Month>();
		HttpURLConnection con = null;
		JsonReader reader = null;
		try {
			// The year is placed into the URL path through %d.
			URL url_post = new URL(String.format("http://calendar.example/api/v3/mobilecalapi/evant/%d", year));
			con = (HttpURLConnection) url_post.openConnection();
			reader = new JsonReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			reader.beginArray();
			Gson gson = new Gson();
			while (reader.hasNext()) {
				Month month = gson.fromJson(reader, Month.class);
				months.add(month);
			}
			reader.endArray();
			reader.close();
		} catch (Exception e) {
			MyLog.L.e(e, false);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ignored) {
				}
			}
			if (con != null) {
				con.disconnect();
			}
		}
		return months;
	}

}
