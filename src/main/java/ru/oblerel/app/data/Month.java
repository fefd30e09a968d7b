/*
 * Caches a calendar month's days as one ORMLite row, keyed by a unique "year/month" string. The
 * days are kept as a JSON array string: setDays serializes them with Gson, and getDays parses them
 * back using the shared list type.
 */
package ru.oblerel.app.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import ru.oblerel.app.utils.MyLog;
import ru.oblerel.calendarofevents.objects.Day;

public class Month {
	
	@DatabaseField(generatedId=true)
	private int 		id;
	
	/**
	 * Unique, so each year and month pair can be stored only once.
	 */
	@DatabaseField(unique=true)
	private String 		year_and_month;
	
	@DatabaseField
	private String 		days_json_array;
	

	/**
	 * Captures the generic List<Day> type so Gson can build Day objects instead of plain maps.
	 */
	private static Type TYPE_DESERIALIZATION = new TypeToken<List<Day>>(){}.getType();
	
	public static final String FORMAT_Y_AND_M = "%d/%d";
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Month(){}
	
	public Month(int year, int month){
		// Neither part is zero-padded: month 3 gives "…/3". Callers must use the same month
		// numbering each time to reach the same row.
		this.year_and_month = String.format(FORMAT_Y_AND_M, year, month);
	}
	
	public String getYearAndMonth(){
		return year_and_month;
	}
	
	public void setDays_json_array(String days_json_array){
		this.days_json_array = days_json_array;
	}
	
	public void setDays(List<Day> days){
		Gson gson = new Gson();
		this.days_json_array = gson.toJson(days);
	}
	
	public List<Day> getDays(){
		Gson gson = new Gson();
		List<Day> result;
		try {
			// A null days_json_array makes Gson return null instead of throwing, so the caller
			// gets null. Malformed JSON is logged and yields an empty list.
			result = gson.fromJson(days_json_array, TYPE_DESERIALIZATION);
		} catch (Exception e){
			MyLog.L.e(e,false);
			result = new ArrayList<Day>();
		}	
		return result;
	}
	
}
