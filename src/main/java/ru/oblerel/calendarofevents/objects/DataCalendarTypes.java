/*
 * Builds, for one Gregorian date, a display string in each of several calendars, and maps integer
 * calendar type codes to drawable and string resource ids. Both public constructors turn their
 * input into a DateConverter. The private constructor asks it for year, month-name and day strings
 * per calendar and formats them once into mStringDates. The static arrays and mStringDates share
 * one indexing scheme: the type constants 1 to 6 are positions, and slot 0 is an unused
 * placeholder.
 */
package ru.oblerel.calendarofevents.objects;

import android.text.Html;

import ru.oblerel.calendarofevents.R;
import ru.oblerel.calendarofevents.utils.DateConverter;

public class DataCalendarTypes {

    public static final int CHINA = 1;
    public static final int HEBREAN = 2;
    public static final int ISLAM = 3;
    public static final int INDIAN = 4;
    public static final int GREGORIAN = 5;
    public static final int INNOVATION = 6;

    /**
     * Indexed directly by the type constants; slot 0 holds 0, so type 0 gives no resource, and any
     * type below 0 or above INNOVATION throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] DRAWABLE_IDS;
    private static final int[] STRING_IDS;

    static {
        DRAWABLE_IDS = new int[] {
                0,
                R.drawable.coe__chinese,
                R.drawable.coe__evreiskiy,
                R.drawable.coe__islam,
                R.drawable.coe__indian,
                R.drawable.coe__gregorian,
                R.drawable.coe__innovation
        };

        STRING_IDS = new int[] {
                0,
                R.string.coe__type_china,
                R.string.coe__type_habr,
                R.string.coe__type_islam,
                R.string.coe__type_indian,
                R.string.coe__type_greg,
                R.string.coe__type_innovation
        };
    }



    private final String[] mStringDates;
    private DateConverter mConvertData;

    public DataCalendarTypes(long time_millis) {
        this(new DateConverter(time_millis));

    }

    public DataCalendarTypes(int year, int month, int day) {
        this(new DateConverter(year, month, day));
    }

    private DataCalendarTypes(DateConverter convertData) {
        mConvertData = convertData;

        String[] china = mConvertData.getAsChina_String();
        String[] hebr = mConvertData.getAsHebrew_String();
        String[] islam = mConvertData.getAsIslamic_String();
        String[] ind = mConvertData.getAsIndianCivil_String();
        String[] grig = mConvertData.getAsGregorian_String();

        // Each entry is HTML "<b>day month</b> year" built from the {year, month name, day}
        // arrays, so Gregorian {"2024", "Марта", "8"} becomes "<b>8 Марта</b> 2024"; the
        // INNOVATION slot repeats the Gregorian date.
        mStringDates = new String[] {
                "",
                String.format("<b>%s %s</b> %s", china[2], china[1], china[0]),
                String.format("<b>%s %s</b> %s", hebr[2], hebr[1], hebr[0]),
                String.format("<b>%s %s</b> %s", islam[2], islam[1], islam[0]),
                String.format("<b>%s %s</b> %s", ind[2], ind[1], ind[0]),
                String.format("<b>%s %s</b> %s", grig[2], grig[1], grig[0]),
                String.format("<b>%s %s</b> %s", grig[2], grig[1], grig[0])};

        // A first element of "0" from the Chinese conversion leaves the CHINA entry empty, so
        // getStringDate shows nothing for that type.
        if (china[0].equals("0")) {
            mStringDates[CHINA] = "";
        }
    }


    public static int getImageRes(int type) {
        return DRAWABLE_IDS[type];
    }

    /**
     * GREGORIAN, INNOVATION and any other value fall to the Gregorian resource, so unlike the
     * array lookups this never throws.
     */
    public static int getNameDatePlaceRes(int type) {
        switch (type) {
            case CHINA:
                return R.string.coe__china_datd;
            case HEBREAN:
                return R.string.coe__habr_datd;
            case ISLAM:
                return R.string.coe__islam_datd;
            case INDIAN:
                return R.string.coe__indian_datd;
            default:
                return R.string.coe__greg_datd;
        }
    }

    /**
     * Same fallback as getNameDatePlaceRes: every type that is not CHINA, HEBREAN, ISLAM or INDIAN
     * gets the Gregorian description.
     */
    public static int getDescDateTypeRes(int type) {
         switch (type) {
            case CHINA:
                return R.string.coe__china_desc;
            case HEBREAN:
                return R.string.coe__habr_desc;
            case ISLAM:
                return R.string.coe__islam_desc;
            case INDIAN:
                return R.string.coe__indian_desc;
            default:
                return R.string.coe__greg_desc;
        }
    }

    public static int getNameTypeRes(int type) {
        return STRING_IDS[type];
    }

    /**
     * Html.fromHtml turns the <b> markup into bold spans; type must be 0 to 6, as for the static
     * arrays.
     */
    public CharSequence getStringDate(int type) {
        return Html.fromHtml(mStringDates[type]);
    }

}
