/*
 * Holds a day-of-month number with its events; the constructor starts events as an empty
 * ArrayList, so callers can add without a null check.
 */
package ru.oblerel.calendarofevents.objects;

import java.util.ArrayList;
import java.util.List;

public class Day {
    public int day_of_month;
    public List<Event> events;

    public Day() {
        events = new ArrayList<Event>();
    }

    public static class Event {
        public String goods_id;
        public String title;
        public String body;
        public int calendar_type;
        public int nid;
        public long create;
    }
}
