package ru.oblerel.app.calendarofevents;

import android.content.SharedPreferences;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

import backend.Backend;
import backend.CalendarApi;
import ru.oblerel.app.TestSupport;
import ru.oblerel.app.data.Month;
import ru.oblerel.app.utils.Constants;
import ru.oblerel.app.utils.Database;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.calendarofevents.CalendarActivity;
import ru.oblerel.calendarofevents.objects.Day;
import ru.oblerel.calendarofevents.utils.ViewUtils;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    private static final String CALENDAR = Constants.IN_APP_HOST + "?android=" + MainActivity.class.getName();

    /**
     * The feed's post on the calendar (the oldest of its rubric) links to the month browser and to the calendar, which
     * opens on today; its picker moves to the next month and a day there, whose events come from the server's year.
     */
    @Test
    public void monthWithItsEventsAndThePickerMovingToAnotherDate() {
        App app = TestSupport.launch();
        app.tap("custom_menu_item");
        app.tap("Технологии");
        for (int i = 0; i < 5 && !app.screen().contains("В приложении есть календарь событий"); i++) app.swipe("pager", "left");
        app.tap("В приложении есть календарь событий");
        app.follow(Constants.IN_APP_HOST + "?android=" + CalendarActivity.class.getName());
        assertEquals(CalendarActivity.class, app.top().getClass());
        app.back();
        app.follow(CALENDAR);
        assertEquals(MainActivity.class, app.top().getClass());
        GregorianCalendar day = new GregorianCalendar();
        assertEquals(ViewUtils.dataToTextMY(day).toString(), app.top().getTitle().toString());
        assertTrue(app.screen(), app.screen().contains("\"" + day.get(Calendar.DAY_OF_MONTH) + " "));

        // the next month's yearly event in the stand-in's data
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.MONTH, 1);
        JsonObject event = null;
        for (JsonObject e : CalendarApi.EVENTS) {
            String[] date = e.get("date").getAsString().split("-");
            if (date.length == 2 && Integer.parseInt(date[0]) == day.get(Calendar.MONTH) + 1) event = e;
        }
        int eventDay = Integer.parseInt(event.get("date").getAsString().split("-")[1]);

        app.menu("menu_calendar");
        assertNotNull(app.dialog());
        // (the header's TextSwitcher is not checked: Robolectric's ViewAnimator shadow keeps its own child index)
        app.tap("cal_img_ff").frames(500);
        app.tap(String.valueOf(eventDay));

        assertEquals(MainActivity.class, app.top().getClass());
        assertEquals(ViewUtils.dataToTextMY(day).toString(), app.top().getTitle().toString());
        String screen = app.screen();
        assertTrue(screen, screen.contains("\"" + eventDay + " "));
        assertTrue(screen, screen.contains("\"" + event.get("title").getAsString() + "\""));
        assertTrue(!Backend.get().received("/api/v3/mobilecalapi/evant/" + day.get(Calendar.YEAR)).isEmpty());
    }

    /** The hourly service, started by its alarm as the device's clock moves on, refreshes this year's calendar once a day. */
    @Test
    public void dailyUpdateStoresTheYear() throws Exception {
        App app = TestSupport.launch();
        int year = new GregorianCalendar().get(Calendar.YEAR);
        String path = "/api/v3/mobilecalapi/evant/" + year;
        int asked = Backend.get().received(path).size();

        app.clock(java.time.Duration.ofDays(1));
        SharedPreferences sp = MyApplication.getAppSharedPreferences();
        for (int i = 0; i < 200 && !sp.contains(ru.oblerel.calendarofevents.utils.Constants.PREF_LAST_UPDATE); i++) {
            Thread.sleep(50);
        }
        assertTrue(sp.contains(ru.oblerel.calendarofevents.utils.Constants.PREF_LAST_UPDATE));
        assertEquals(asked + 1, Backend.get().received(path).size());
        Month january = Database.getInstance().getMonth(year, 1);
        assertNotNull(january);
        Day first = january.getDays().get(0);
        assertEquals(1, first.day_of_month);
        assertEquals("Новый год", first.events.get(0).title);

        // within the day the next run leaves the calendar as it is
        app.clock(java.time.Duration.ofHours(1));
        Thread.sleep(1000);
        assertEquals(asked + 1, Backend.get().received(path).size());
    }
}
