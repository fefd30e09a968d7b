package ru.oblerel.calendarofevents.objects;

import android.icu.util.ChineseCalendar;
import android.icu.util.GregorianCalendar;
import android.icu.util.TimeZone;

/**
 * Converts a Gregorian date to the Chinese lunisolar date with the platform's ChineseCalendar.
 * The day is taken at noon Beijing time, the zone the Chinese calendar is reckoned in.
 */
public final class ChineDateMatrix {

    private static final TimeZone CHINA_ZONE = TimeZone.getTimeZone("GMT+8");

    private ChineDateMatrix() {
    }

    /**
     * @param y  Gregorian year
     * @param m1 Gregorian month, 1..12
     * @param d  day of month
     * @return {year, month, day}: the Chinese year counted from the calendar's epoch (2637 BC, so
     * 2024-02-10 gives 4661), the lunar month 1..12 (a leap month carries the number of the month
     * it repeats) and the lunar day; {0, 0, 0} when the date cannot be converted.
     */
    public static int[] getDateValuesAsInt(int y, int m1, int d) {
        try {
            GregorianCalendar gregorian = new GregorianCalendar(CHINA_ZONE);
            gregorian.clear();
            gregorian.set(y, m1 - 1, d, 12, 0, 0);
            ChineseCalendar chinese = new ChineseCalendar(CHINA_ZONE);
            chinese.setTimeInMillis(gregorian.getTimeInMillis());
            return new int[]{
                    chinese.get(ChineseCalendar.EXTENDED_YEAR),
                    chinese.get(ChineseCalendar.MONTH) + 1,
                    chinese.get(ChineseCalendar.DAY_OF_MONTH)};
        } catch (RuntimeException e) {
            return new int[]{0, 0, 0};
        }
    }
}
