package ru.oblerel.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Cache stamps and dates of the server (unix time in seconds).
 */
public class TimeStampUtils {

    /**
     * @param savedMs time the cache was saved, ms since the epoch (0: never)
     * @return true while the cache is still fresh (saved less than
     * {@link CacheManager#TIME_UPDATE_CACHE} ago), so the caller may use it
     */
    public static boolean isUpdate(long savedMs) {
        return isUpdate(savedMs, CacheManager.TIME_UPDATE_CACHE);
    }

    /**
     * @return true while less than periodMs has passed since savedMs; false for 0 (no stamp)
     */
    public static boolean isUpdate(long savedMs, long periodMs) {
        if (savedMs <= 0) return false;
        long age = System.currentTimeMillis() - savedMs;
        return age >= 0 && age < periodMs;
    }

    /**
     * @param timestampSec unix time in seconds
     */
    public static String getDateFromTimeStamp(long timestampSec, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(new Date(timestampSec * 1000L));
    }

    /**
     * @param timestampSec unix time in seconds as text; text that is not a number gives ""
     */
    public static String getDateFromTimeStamp(String timestampSec, String pattern) {
        if (timestampSec == null) return "";
        try {
            return getDateFromTimeStamp(Long.parseLong(timestampSec.trim()), pattern);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Inverse of {@link #getDateFromTimeStamp(long, String)}: the date text read with pattern, as
     * unix time in seconds; 0 when the text doesn't match.
     */
    public static long convertStringToTimestamp(String date, String pattern) {
        if (date == null) return 0;
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            return format.parse(date).getTime() / 1000L;
        } catch (ParseException e) {
            return 0;
        }
    }
}
