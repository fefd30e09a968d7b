// Backend stand-in (not the real server): the calendar of events: the twelve months of a year
// (mobilecalapi/evant/<year>) and one event by id (mobilecalapi/node/<nid>).
// Starting content: stubs/backend/data/calendar.json: events with a date "YYYY-MM-DD" (that year only) or "MM-DD"
// (every year), a calendar_type 1..6 (Chinese, Hebrew, Islamic, Indian, Gregorian, innovation), title, HTML body
// and goods_id. A yearly event's id in a given year is year * 1000 + its nid, so each day's copy has its own id.
// A year is answered as 12 Month rows {year_and_month "Y/M", days_json_array: the JSON text of the days that have
// events, each {day_of_month, events}}; the app stores the year only when all 12 come back.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CalendarApi {
    /** The events as the data file gives them (and as added). */
    public static final List<JsonObject> EVENTS = new CopyOnWriteArrayList<>();

    static {
        for (JsonElement e : Backend.data("calendar").getAsJsonObject().getAsJsonArray("events")) {
            EVENTS.add(e.getAsJsonObject());
        }
    }

    private CalendarApi() {
    }

    /** Adds an event (nid, date, calendar_type, title, body, goods_id) from now on. */
    public static void add(JsonObject event) {
        EVENTS.add(event);
    }

    /** The date of an event in a year, or null when it does not fall in that year. */
    static LocalDate dateIn(JsonObject event, int year) {
        String date = event.get("date").getAsString();
        String[] parts = date.split("-");
        try {
            if (parts.length == 3) {
                LocalDate d = LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                return d.getYear() == year ? d : null;
            }
            int month = Integer.parseInt(parts[0]);
            int day = Integer.parseInt(parts[1]);
            if (month == 2 && day == 29 && !java.time.Year.isLeap(year)) return null;
            return LocalDate.of(year, month, day);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static boolean yearly(JsonObject event) {
        return event.get("date").getAsString().split("-").length == 2;
    }

    /** An event on its date as the app's Day.Event reads it. */
    static JsonObject instance(JsonObject event, LocalDate date) {
        JsonObject o = new JsonObject();
        int nid = event.get("nid").getAsInt();
        o.addProperty("nid", yearly(event) ? date.getYear() * 1000 + nid : nid);
        o.addProperty("title", event.get("title").getAsString());
        o.addProperty("body", event.has("body") ? event.get("body").getAsString() : "");
        o.addProperty("calendar_type", event.get("calendar_type").getAsInt());
        o.addProperty("goods_id", event.has("goods_id") ? event.get("goods_id").getAsString() : "");
        o.addProperty("create", date.atTime(12, 0).toEpochSecond(ZoneOffset.UTC));
        return o;
    }

    /** The twelve months of a year, January first. */
    static JsonArray year(int year) {
        List<Map<Integer, JsonArray>> months = new ArrayList<>();
        for (int m = 0; m < 12; m++) months.add(new TreeMap<>());
        for (JsonObject event : EVENTS) {
            LocalDate date = dateIn(event, year);
            if (date == null) continue;
            months.get(date.getMonthValue() - 1).computeIfAbsent(date.getDayOfMonth(), d -> new JsonArray())
                    .add(instance(event, date));
        }
        JsonArray out = new JsonArray();
        for (int m = 1; m <= 12; m++) {
            JsonArray days = new JsonArray();
            for (Map.Entry<Integer, JsonArray> e : months.get(m - 1).entrySet()) {
                JsonObject day = new JsonObject();
                day.addProperty("day_of_month", e.getKey());
                day.add("events", e.getValue());
                days.add(day);
            }
            JsonObject month = new JsonObject();
            month.addProperty("year_and_month", year + "/" + m);
            month.addProperty("days_json_array", days.toString());
            out.add(month);
        }
        return out;
    }

    /** The event with an id as the year answers give it, or null. */
    static JsonObject node(int id) {
        for (JsonObject event : EVENTS) {
            int nid = event.get("nid").getAsInt();
            if (yearly(event)) {
                if (id / 1000 > 0 && id % 1000 == nid) {
                    LocalDate date = dateIn(event, id / 1000);
                    if (date != null) return instance(event, date);
                }
            } else if (nid == id) {
                LocalDate date = LocalDate.parse(event.get("date").getAsString());
                return instance(event, date);
            }
        }
        return null;
    }

    public static void register(Backend backend) {
        backend.route("/api/v3/mobilecalapi/evant/", r -> {
            String[] parts = r.tail("/api/v3/mobilecalapi/evant/").split("/");
            int year;
            try {
                year = Integer.parseInt(parts[0]);
            } catch (NumberFormatException e) {
                return null;
            }
            if (year < 1900 || year > 2100) return null;
            return Reply.json(year(year));
        });
        backend.route("/api/v3/mobilecalapi/node/", r -> {
            // an unknown id answers an empty list (the app reads the first element)
            JsonArray out = new JsonArray();
            try {
                JsonObject event = node(Integer.parseInt(r.tail("/api/v3/mobilecalapi/node/").replace("/", "")));
                if (event != null) out.add(event);
            } catch (NumberFormatException e) {
                return null;
            }
            return Reply.json(out);
        });
    }
}
