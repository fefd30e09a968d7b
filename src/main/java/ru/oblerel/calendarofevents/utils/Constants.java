/*
 * Shared keys for intent extras and preferences, request URL templates and fixed messages used
 * across the app.
 */
package ru.oblerel.calendarofevents.utils;

public final class Constants {

    public final static String EXTRA_SOUND = "sound";
    public final static String EXTRA_TIME_NOTIFICATION = "time_notification";
    public final static String EXTRA_IS_VIBRATE = "is_vibrate";
    public final static String EXTRA_IS_SHOW = "is_show";

    public final static String EXTRA_YEAR = "extra_year";
    public final static String EXTRA_MONTH = "extra_month";

    public final static String EXTRA_EVENT_SRC = "event_src";

    public final static String URL_ONE_EVENT = "http://events-api.example/mobilecalapi/node/";
    /**
     * Has three %s placeholders for String.format, filled in argument order.
     */
    public final static String URL_EVENTS_IN_DAY = "http://events-api.example/mobilecalapi/evant/%s/%s/%s";

    public final static String NO_CONNECTIVITY = "NO CONNECTIVITY";

    public static final String EMPTY = "Нет событий";

    public static final String TIME_IN_MILLIS = "time_in_millis";
    /**
     * Key that CalendarOfEventsUtils reads and writes for the last update time in milliseconds.
     */
    public static final String PREF_LAST_UPDATE = "calendar_last_update";

}
