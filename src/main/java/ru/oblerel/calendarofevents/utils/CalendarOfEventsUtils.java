/*
 * Records the last refresh time in SharedPreferences under PREF_LAST_UPDATE and reports whether
 * more than a day has passed since then.
 */
package ru.oblerel.calendarofevents.utils;

import android.content.SharedPreferences;

public final class CalendarOfEventsUtils {
    private CalendarOfEventsUtils() {}

    public static boolean isTimeForUpdate(SharedPreferences sp) {
        long last_update = sp.getLong(Constants.PREF_LAST_UPDATE, 0);
        long difference = System.currentTimeMillis() - last_update;

        // 86400000 ms is 24 hours; with no saved value the default 0 makes this true.
        return difference > 86400000;
    }

    public static void saveTimeLastUpdate(SharedPreferences sp) {
        sp.edit().putLong(Constants.PREF_LAST_UPDATE, System.currentTimeMillis()).commit();
    }

}
