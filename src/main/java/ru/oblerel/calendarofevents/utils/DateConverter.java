/*
 * Converts one Gregorian day into Julian, Hebrew, Islamic, Indian civil and Chinese dates. Each
 * constructor fixes year, month and day, and from them derives a Julian day number jd at midnight;
 * every getAs method works from those final fields, so an instance never changes. The int[]
 * getters return {year, month, day}. The _String variants replace the month with a name from a
 * table whose slot 0 is a placeholder, so months are 1-based. The Hebrew helpers call one another
 * recursively through hebrew_to_jd and hebrew_year_days.
 */
package ru.oblerel.calendarofevents.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

import ru.oblerel.calendarofevents.objects.ChineDateMatrix;

public class DateConverter {
    /**
     * Always ends in .5 because it marks midnight; 2000-01-01 gives 2451544.5.
     */
    private final double jd;
    private final int mYear;
    private final int mMonth;
    private final int mDay;

    public static final String[] GREGORIAN_MONTH_LIST_NO_DATE = {
            "0", "Январь", "Февраль", "Март", "Апрель", "Май", "Июнь", "Июль", "Август", "Сентябрь", "Октябрь", "Ноябрь", "Декабрь"
    };

    public static final String[] GREGORIAN_MONTH_LIST_WITH_DATE = {
            "0", "Января", "Февраля", "Марта", "Апреля", "Мая", "Июня", "Июля", "Августа", "Сентября", "Октября", "Ноября", "Декабря"
    };

    private static final String[] HEBREAN_MONTH_LIST = {
            "0", "Нисан", "Ияр", "Сиван", "Таммуз", "Ав", "Элул", "Тишрей", "Хешван", "Кислев", "Тевет", "Шват", "Адар"
    };

    /**
     * Used in Hebrew leap years, which have a 13th month, so index 13 exists only here.
     */
    private static final String[] HEBREAN_MONTH_LIST_LEAPT = {
          "0", "Нисан", "Ияр", "Сиван", "Таммуз", "Ав", "Элул", "Тишрей", "Хешван", "Кислев", "Тевет", "Шват", "Адар Алеф", "Адар Бет"
    };

    private static final String[] ISLAMIC_MONTH_LIST = {
            "0", "Мухаррам", "Сафар", "Рабии'у ль-Авваль", "Рабии'у с-Сани", "Джумада аль-уля", "Джумада ас-сани", "Раджаб", "Шаабан", "Рамадан", "Шавваль", "Зуль-ка'да", "Зульхиджа"
    };

    private static final String[] INDIAN_MONTH_LIST = {
          "0", "Чайтра", "Ваисакха", "Джанштха",  "Асадха",  "Сравана", "Бхадра", "Азвина", "Картика", "Аграхайана", "Пауза", "Магха", "Пхалгуна"
    };

    private static final String[] CHINA_MONTH_LIST = {
            "0", "1-й лунный", "2-й лунный", "3-й лунный", "4-й лунный", "5-й лунный", "6-й лунный", "7-й лунный", "8-й лунный", "9-й лунный", "10-й лунный", "11-й лунный", "12-й лунный"
    };

    // Gregorian date
    private static final double GREGORIAN_EPOCH = 1721425.5;

    // Jewish date
    private static final double HEBREW_EPOCH = 347995.5;

    // Islamic date
    private static final double ISLAMIC_EPOCH = 1948439.5;


    public DateConverter(Calendar cal) {
            // A fresh GregorianCalendar uses the default time zone, so only the local calendar day
            // of the instant is kept and the time of day is dropped.
            Calendar c = new GregorianCalendar();
            c.setTimeInMillis(cal.getTimeInMillis());
            mYear = c.get(Calendar.YEAR);
            // Calendar months are 0-based; the +1 makes them 1-based, as every table and formula
            // here expects.
            mMonth = c.get(Calendar.MONTH) + 1;
            mDay = c.get(Calendar.DAY_OF_MONTH);

        jd = gregorian_to_jd(mYear, mMonth, mDay);
    }

    public DateConverter(long time_millis) {
        Calendar c = new GregorianCalendar();
        c.setTimeInMillis(time_millis);
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH) + 1;
        mDay = c.get(Calendar.DAY_OF_MONTH);

        jd = gregorian_to_jd(mYear, mMonth, mDay);
    }

    public DateConverter(int year, int month, int day) {
        // Checked only when assertions are enabled; month must be 1 to 12, unlike
        // java.util.Calendar.
        assert month != 0;
        mYear = year;
        mMonth = month;
        mDay = day;

        jd = gregorian_to_jd(mYear, mMonth, mDay);

    }

    // calculate julian date from a gregorian date
    private double gregorian_to_jd(int year, int month, int day) {
        // The divisions are int divisions before Math.floor, which matches flooring for positive
        // years. The month term counts days before the month as if February had 30 days, then
        // corrects by -1 in leap years or -2 otherwise from March on (March: 739 / 12 = 61, then
        // 60 or 59). Worked: 2000-01-01 gives 1721424.5 + 729635 + 499 - 19 + 4 + 0 + 1 =
        // 2451544.5.
        return (GREGORIAN_EPOCH - 1) +
               (365 * (year - 1)) +
               Math.floor((year - 1) / 4) +
               (-Math.floor((year - 1) / 100)) +
               Math.floor((year - 1) / 400) +
               Math.floor((((367 * month) - 362) / 12) +
                          ((month <= 2) ? 0 :
                          leap_gregorian(year) ? -1 : -2
                          ) + day);
    }

    // is it a leap year in Gregorian calendar
    private boolean leap_gregorian(int year) {
        // Divisible by 4, except century years not divisible by 400: 1900 is not leap, 2000 is.
        return ((year % 4) == 0) && (!(((year % 100) == 0) && ((year % 400) != 0)));
    }

    // tool function to convert a Julian date into Gregorian date format
    private int[] jd_to_gregorian() {
        double wjd = Math.floor(jd - 0.5) + 0.5;
        double depoch = wjd - GREGORIAN_EPOCH;
        // Splits the days since the epoch into 400-, 100-, 4- and 1-year cycles of 146097, 36524,
        // 1461 and 365 days to rebuild the year.
        double quadricent = Math.floor(depoch / 146097);
        double dqc = mod(depoch, 146097);
        double cent = Math.floor(dqc / 36524);
        double dcent = mod(dqc, 36524);
        double quad = Math.floor(dcent / 1461);
        double yindex = Math.floor(mod(dcent, 1461) / 365);

        int year = (int)(400 * quadricent + 100 * cent + 4 * quad + yindex);

        // cent or yindex reaches 4 only on the 366th day closing a cycle, which belongs to the
        // year already counted, so the usual +1 is skipped.
        if(!((cent==4) || (yindex==4))) {
            year++;
        }

        double yearday = wjd - gregorian_to_jd(year, 1, 1);
        double leapadj = ((wjd < gregorian_to_jd(year, 3, 1)) ? 0 : leap_gregorian(year) ? 1 : 2);
        // leapadj makes dates from March on behave as if February had 30 days, inverting the month
        // term of gregorian_to_jd.
        int month = (int)Math.floor((((yearday + leapadj) * 12) + 373) / 367);
        int day = (int)(1 + (wjd - gregorian_to_jd(year, month, 1)));

        return new int[]{year, month, day};
    }

    public String[] getAsJulian_String() {
        int[] data = getAsJulian();
        String[] ddata = new String[3];
        ddata[0] = "" + data[0];
        // Julian months share the Gregorian names, so the same table is reused.
        ddata[1] = "" + GREGORIAN_MONTH_LIST_WITH_DATE[data[1]];
        ddata[2] = "" + data[2];
        return ddata;
    }

    public int[] getAsJulian() {
        // Julian-calendar inversion with no Gregorian correction term. Worked: jd 2451544.5 gives
        // z 2451545, b 2453069, c 6715, d 2452653 and e 13, so month 12, year 1999, day 19.
        double z = Math.floor(jd + 0.5);
        double a = z;
        double b = a + 1524;
        double c = Math.floor((b - 122.1) / 365.25);
        double d = Math.floor(365.25 * c);
        double e = Math.floor((b - d) / 30.6001);
        int month = (int) Math.floor((e < 14) ? (e - 1) : (e - 13));
        int year = (int) Math.floor((month > 2) ? (c - 4716) : (c - 4715));
        int day = (int) (b - d - Math.floor(30.6001 * e));

        // Shifts years below 1 down by one, so the result has no year 0.
        if (year < 1) {
            year -= 1;
        }

        return new int[]{year, month, day};
    }

//  ************************************************************************
//  ************ HEBREW DATE  **********************************************

    public String[] getAsHebrew_String() {
        int[] data = getAsHebrew();
        String[] ddata = new String[3];
        ddata[0] = "" + data[0];
        // Picks the 13-name table in leap years so that month 13 resolves.
        ddata[1] = hebrew_leap(data[0]) ? HEBREAN_MONTH_LIST_LEAPT[data[1]] : HEBREAN_MONTH_LIST[data[1]];
        ddata[2] = "" + data[2];
        return ddata;
    }

    // Calculate Hebrew date from a julian date
    public int[] getAsHebrew() {
        double new_jd = jd;
        new_jd = Math.floor(new_jd) + 0.5;
        // Estimates the year from the day count, then walks forward, raising year while the date
        // is on or after day 1 of month 7 of the next candidate, since the year number changes
        // there.
        double count = Math.floor(((new_jd - HEBREW_EPOCH) * 98496.0) / 35975351.0);
        double year = count - 1;
        double i;

        for (i = count; (new_jd >= hebrew_to_jd((int) i, 7, 1)); i++) {
            year++;
        }

        // Months are numbered from 1 but the year begins at month 7, so a date before month 1 of
        // its year is scanned from 7 and a later one from 1; the scan stops at the first month
        // whose last day is not before the date.
        double first = (new_jd < hebrew_to_jd((int)year, 1, 1)) ? 7 : 1;
        double month = first;

        for (i = first; (new_jd > hebrew_to_jd((int)year, (int)i, hebrew_month_days((int)year, (int)i))); i++) {
            month++;
        }

        double day = (new_jd - hebrew_to_jd((int)year, (int)month, 1)) + 1;

        return new int[]{
                (int)year, (int)month, (int)day
        };
    }

    // Find the jd of an Hebrew date

    private double hebrew_to_jd(int year, int month, int day) {
        double months = hebrew_year_months(year);
        double jd = (HEBREW_EPOCH) +
                    hebrew_delay_1(year) +
                    hebrew_delay_2(year) +
                    day + 1;

        // Months 1 to 6 come after months 7 through the last month (12 or 13) within one year, so
        // those later-numbered months are all added first.
        if (month < 7) {
            int mon;

            for (mon = 7; (mon <= months); mon++) {
                jd += hebrew_month_days(year, mon);
            }

            for (mon = 1; mon < month; mon++) {
                jd += hebrew_month_days(year, mon);
            }

        }
        else{
            for (int mon = 7; mon < month; mon++) {
                jd += hebrew_month_days(year, mon);
            }
        }

        return jd;
    }

    // How many months are there in a hebrew year (12 = normal, 13 = leap)

    private int hebrew_year_months(int year) {
        return hebrew_leap(year) ? 13 : 12;
    }


    // Test if it is a leap year
    private boolean hebrew_leap(int year) {
        // Worked: 5784 gives 7 * 5784 + 1 = 40489 = 19 * 2131, so the remainder is 0 and the year
        // is leap; 7 of the 19 remainders count as leap.
        return (mod(((year * 7) + 1), 19) < 7);
    }

    // How many days are in a Hebrew month
    private int hebrew_month_days(int year, int month) {
        // Months 2, 4, 6, 10 and 13 always have 29 days, and month 12 has 29 days only outside
        // leap years. A year length ending in digit 5 makes month 8 thirty days, and one ending in
        // 3 makes month 9 twenty-nine.
        if((month == 2 ) || (month == 4 ) ||
           (month == 6 ) || (month == 10 ) ||
           (month == 13) || ((month == 12) && (!hebrew_leap(year))) ||
           ((month == 8 ) && (!(mod(hebrew_year_days(year), 10) == 5))) ||
           ((month == 9 ) && (mod(hebrew_year_days(year), 10) == 3))) {
            return 29;
        }
        return 30;
    }

    // How many days are in a Hebrew year
    private int hebrew_year_days(int year) {
        // Year length is the gap between consecutive month-7 starts; calls with month 7 skip the
        // month loops in hebrew_to_jd, which ends the recursion through hebrew_month_days.
        return (int)(hebrew_to_jd(year + 1, 7, 1) - hebrew_to_jd(year, 7, 1));
    }

    // Hebrew months delay
    private int hebrew_delay_1(int year) {
        // Counts the months elapsed before the year at 235 months per 19 years, turns them into
        // whole days through the parts term, then moves the day forward by one when mod(3 * (day +
        // 1), 7) is below 3.
        double months = Math.floor(((235 * year) - 234) / 19);
        double parts = 12084.0 + (13753.0 * months);
        double day = (months * 29) + Math.floor(parts / 25920.0);

        if(mod((3 * (day + 1)), 7) < 3) {
            day++;
        }

        return (int)day;
    }

    // Hebrew years delay
    private int hebrew_delay_2(int year) {
        double last = hebrew_delay_1(year - 1);
        double present = hebrew_delay_1(year);
        double next = hebrew_delay_1(year + 1);

        // Compares hebrew_delay_1 for three consecutive years: adds 2 when the next year would
        // come out 356 days long, 1 when the previous one would come out 382, otherwise 0.
        return ((next - present) == 356) ? 2 : (((present - last) == 382) ? 1 : 0);
    }

    public String[] getAsIslamic_String(){
        int[] data = getAsIslamic();
        String[] ddata = new String[3];
        ddata[0] = "" + data[0];
        ddata[1] = ISLAMIC_MONTH_LIST[data[1]];
        ddata[2] = "" + data[2];
        return ddata;
    }


    public String[] getAsGregorian_String(){
        String ddata[] = new String[3];
        ddata[0] = "" + mYear;
        ddata[1] = GREGORIAN_MONTH_LIST_WITH_DATE[mMonth];
        ddata[2] = "" + mDay;
        return ddata;
    }

    public int[] getAsGregorian(){
        return new int[]{mYear, mMonth, mDay};
    }


    public int[] getAsIslamic() {
        double new_jd = jd;
        new_jd = Math.floor(new_jd) + 0.5;
        // Estimates the year at 10631 days per 30 years. The month counts 29.5-day steps past the
        // end of month 1, and Math.min caps it at 12 so the last days of the year stay in month
        // 12.
        int year = (int) (Math.floor(((30 * (new_jd - ISLAMIC_EPOCH)) + 10646) / 10631.0));
        int month = (int) (Math.min(12, Math.ceil((new_jd - (29 + islamic_to_jd(year, 1, 1))) / 29.5) + 1));
        int day = (int) (1 + (new_jd - islamic_to_jd(year, month, 1)));
        return new int[]{
                year, month, day
        };
    }

    // Translate a Islamic date to jd
    private double islamic_to_jd(int year, int month, int day) {
        // Each year adds 354 days plus floor((3 + 11 * year) / 30) accumulated leap days, and
        // months begin 0, 30, 59, 89 days in through ceil(29.5 * (month - 1)), alternating 30- and
        // 29-day months.
        return (day +
                Math.ceil(29.5*(month-1)) +
                (year - 1) * 354 +
                Math.floor((3 + (11 * year)) / 30) +
                ISLAMIC_EPOCH) - 1;
    }

    public int[] getAsChina(){
        // Delegates with the stored Gregorian fields; getAsChina_String uses the second element as
        // a 1-based month index.
        return ChineDateMatrix.getDateValuesAsInt(mYear, mMonth, mDay);
    }

    public String[] getAsChina_String(){
        int[] data = getAsChina();
        String[] ddata = new String[3];
        ddata[0] = "" + data[0];
        ddata[1] = CHINA_MONTH_LIST[data[1]];
        ddata[2] = "" + data[2];
        return ddata;
    }

    public String[] getAsIndianCivil_String(){
        int[] data = getAsIndianCivil();
        String[] ddata = new String[3];
        ddata[0] = "" + data[0];
        ddata[1] = INDIAN_MONTH_LIST[data[1]];
        ddata[2] = "" + data[2];
        return ddata;
    }

    public int[] getAsIndianCivil(){
        // Saka years run 78 behind the Gregorian year and begin at 0-based day-of-year 80; month 1
        // has 31 days in Gregorian leap years and 30 otherwise, months 2 to 6 have 31 days (155 in
        // all) and months 7 to 12 have 30.
        double Saka = 78.0;
        double start = 80.0;

        double new_jd = jd;

        new_jd = Math.floor(new_jd) + 0.5;

        // jd came from the stored fields, so this yields the same Gregorian year that the leap
        // test and the year offset need.
        int[] greg = jd_to_gregorian();

        boolean leap = leap_gregorian(greg[0]);

        int year = (int) (greg[0] - Saka);

        double greg0 = gregorian_to_jd(greg[0], 1, 1);
        double yday = (new_jd - greg0);
        double Caitra = leap ? 31.0 : 30.0;

        // Dates before the new year fall into the previous Saka year. Worked: Jan 1 has yday 0,
        // which becomes Caitra + 255, then 100 past month 6, giving month 10, day 11.
        if (yday < start) {
            year -= 1;
            yday += (155 + Caitra + 90 + 10 + start);
        }
        double day;

        // Worked: 2023-03-22, not a leap year, has yday 80, which becomes 0 here, so it is day 1
        // of month 1 of Saka year 1945.
        yday -= start;
        int month;
        if (yday < Caitra) {
            month = 1;
            day = yday + 1.0;
        } else{
            double mday = yday - Caitra;
            if (mday < 155.0) {
                month = (int) (Math.floor(mday / 31.0) + 2.0);
                day = (mday % 31.0) + 1.0;
            } else {
                mday -= 155.0;
                month = (int) (Math.floor(mday / 30.0) + 7.0);
                day = (mday % 30.0) + 1.0;
            }
        }

        return new int[]{
                year, month, (int)day
        };
    }

    // Auxiliary function: floored modulo, non-negative for a positive divider
    private double mod(double a, int b) {
        // Worked: mod(-3, 7) gives -3 - 7 * (-1) = 4.
        return a - (b * Math.floor(a / b));
    }

}
