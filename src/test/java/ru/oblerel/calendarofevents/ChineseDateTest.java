package ru.oblerel.calendarofevents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.oblerel.calendarofevents.objects.DataCalendarTypes;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChineseDateTest {
    /** A day's page gives its Chinese date: the new year 4661 began on 10 February 2024, the eve closed 4660. */
    @Test
    public void chineseDateOfKnownDays() {
        assertEquals("1 1-й лунный 4661", new DataCalendarTypes(2024, 2, 10).getStringDate(DataCalendarTypes.CHINA).toString());
        assertEquals("30 12-й лунный 4660", new DataCalendarTypes(2024, 2, 9).getStringDate(DataCalendarTypes.CHINA).toString());
        // 22 March 2023 opened the leap month after the 2nd, shown under the number it repeats
        assertEquals("1 2-й лунный 4660", new DataCalendarTypes(2023, 3, 22).getStringDate(DataCalendarTypes.CHINA).toString());
    }
}
