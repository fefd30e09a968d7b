/*
 * Keeps the shopper's profile, delivery details and login values as static reads and writes on the
 * app-wide SharedPreferences from ShopApplication, so no User instance holds state. Each getter
 * reads one fixed key. The default is an empty string, except for the device id, access token and
 * uid, which default to null, and the integer country code, which defaults to 0. Text writes go
 * through save, which trims and commits at once. Rubric view counters and the set of read ids live
 * in a SharedPreferences passed by the caller: one int key per rubric and one comma-joined string.
 */
package ru.renteno.app.mobileshop.objects;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.renteno.app.mobileshop.utils.ShopApplication;

public class User {

    private static final String KEY_EMAIL = "user_email";
    private static final String KEY_NAME = "user_name";
    private static final String KEY_PHONE = "user_phone";
    private static final String KEY_COUNTRY = "user_country";
    private static final String KEY_STREET = "user_street";
    private static final String KEY_HOUSE = "user_house";
    private static final String KEY_HOUSE_INDEX = "user_house_index";
    private static final String KEY_APARTMENT = "user_apartment";
    private static final String KEY_DELIVERY_TYPE = "delivery_type";
    private static final String KEY_DELIVERY_COST = "delivery_cost";

    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_USER_PASSWORD = "user_password";

    private static final String KEY_IS_AUTH = "is_auth";

    /**
     * Stored as an int through saveCountryCode, unlike the string-valued delivery country code
     * below.
     */
    private static final String KEY_COUNTY_CODE = "country_code";

    private static final String KEY_DELIVERY_EMAIL = "delivery_email";
    private static final String KEY_DELIVERY_CODE = "delivery_code";

    /**
     * Holds a string such as "+375"; getDeliveryCountryCode turns it into a small index.
     */
    private static final String KEY_DELIVERY_COUNTRY_CODE = "delivery_country_code";

    private static final String KEY_CITY = "user_city";

    private static final String KEY_USER_ID = "user_id";

    private static final String KEY_USER_UID = "user_uid";

    /**
     * Prefix of one int counter key per rubric; rubric 12 is counted under "user_view_rubric:12".
     */
    private static final String USER_VIEW_RUBRIC = "user_view_rubric:";

    /**
     * Used whole as a single key, with nothing appended; its value lists read ids, each followed
     * by a comma, e.g. "3,7,".
     */
    private static final String KEY_USER_READ_NIDS = "user_read_nids:";

    public User() {
    }

    /**
     * Maps the stored string to an index: "+7" gives 0, "+375" 1, "+380" 2 and a bare "+" 3. An
     * unset key reads as "" and, like any other string, falls to the default 0, so 0 comes back
     * both for "+7" and for nothing saved.
     */
    public static int getDeliveryCountryCode() {
        switch (ShopApplication.getAppSharedPreferences().getString(KEY_DELIVERY_COUNTRY_CODE, "")) {
            case "+7":
                return 0;
            case "+375":
                return 1;
            case "+380":
                return 2;
            case "+":
                return 3;
            default:
                return 0;
        }
    }

    public static String getEmail() {
        return ShopApplication.getAppSharedPreferences().getString(KEY_EMAIL, "");
    }

    public static String getDeliveryEmail() {
        return ShopApplication.getAppSharedPreferences().getString(KEY_DELIVERY_EMAIL, "");
    }

    public static String getName() {
        return ShopApplication.getAppSharedPreferences().getString(KEY_NAME, "");
    }

    public static String getPhone() {
        return ShopApplication.getAppSharedPreferences().getString(KEY_PHONE, "");
    }

    public static String getCountry() {
        return ShopApplication.getAppSharedPreferences().getString(KEY_COUNTRY, "");
    }

    public static String getCity() {
        return ShopApplication.getAppSharedPreferences().getString(KEY_CITY, "");
    }

    public static String getStreet() {
        return ShopApplication.getAppSharedPreferences().getString(KEY_STREET, "");
    }

    public static String getHouse() {
        return ShopApplication.getAppSharedPreferences().getString(KEY_HOUSE, "");
    }

    public static String getHouseIndex() {
        return ShopApplication.getAppSharedPreferences().getString(KEY_HOUSE_INDEX, "");
    }

    public static String getApartment() {
        return ShopApplication.getAppSharedPreferences().getString(KEY_APARTMENT, "");
    }

    public static int getCountryCode() {
        return ShopApplication.getAppSharedPreferences().getInt(KEY_COUNTY_CODE, 0);
    }

    public static String getDeliveryType() {
        return ShopApplication.getAppSharedPreferences().getString(KEY_DELIVERY_TYPE, "");
    }

    public static String getDeliveryCost() {
        return ShopApplication.getAppSharedPreferences().getString(KEY_DELIVERY_COST, "");
    }

    public static Boolean isAuth() {
        return ShopApplication.getAppSharedPreferences().getBoolean(KEY_IS_AUTH, false);
    }

    public static String getUserId() {
        return ShopApplication.getAppSharedPreferences().getString(KEY_USER_ID, "");
    }

    /**
     * Defaults to null, as getAccessToken and getUid do; HttpBuilder's addDeviceId, addAccessToken
     * and addUid pass that null on, and String.valueOf turns it into the text "null" in the
     * request.
     */
    public static String getDeviceId() {
        return ShopApplication.getAppSharedPreferences().getString(KEY_DEVICE_ID, null);
    }

    public static String getAccessToken() {
        return ShopApplication.getAppSharedPreferences().getString(KEY_ACCESS_TOKEN, null);
    }

    public static String getUid() {
        return ShopApplication.getAppSharedPreferences().getString(KEY_USER_UID, null);
    }

    public static String getDeliveryCode() {
        return ShopApplication.getAppSharedPreferences().getString(KEY_DELIVERY_CODE, "");
    }

    /**
     * Trims the text first, so "  12 " is stored as "12". A null value stays null, and putString
     * with null removes the key, so the getter then returns its default. commit writes
     * synchronously on the calling thread, and true is returned whatever commit reports.
     */
    private static boolean save(String key, CharSequence value) {
        String result = null;
        if (value != null) {
            result = value.toString().trim();
        }
        ShopApplication.getAppSharedPreferences().edit().putString(key, result).commit();
        return true;
    }

    /**
     * Same synchronous commit as save; the true result does not reflect commit's outcome.
     */
    private static boolean saveInteger(String key, int value) {
        ShopApplication.getAppSharedPreferences().edit().putInt(key, value).commit();
        return true;
    }

    public static boolean saveDeliveryCode(CharSequence value) {
        return save(KEY_DELIVERY_CODE, value);
    }

    public static boolean saveCity(CharSequence value) {
        return save(KEY_CITY, value);
    }

    public static boolean saveEmail(CharSequence value) {
        return save(KEY_EMAIL, value);
    }

    public static boolean saveDeliveryEmail(CharSequence value) {
        return save(KEY_DELIVERY_EMAIL, value);
    }

    public static boolean saveName(CharSequence value) {
        return save(KEY_NAME, value);
    }

    public static boolean savePhone(CharSequence value) {
        return save(KEY_PHONE, value);
    }

    public static boolean saveCountry(CharSequence value) {
        return save(KEY_COUNTRY, value);
    }

    public static boolean saveStreet(CharSequence value) {
        return save(KEY_STREET, value);
    }

    public static boolean saveHouse(CharSequence value) {
        return save(KEY_HOUSE, value);
    }

    public static boolean saveHouseIndex(CharSequence value) {
        return save(KEY_HOUSE_INDEX, value);
    }

    public static boolean saveApartment(CharSequence value) {
        return save(KEY_APARTMENT, value);
    }

    public static boolean saveCountryCode(int value) {
        return saveInteger(KEY_COUNTY_CODE, value);
    }

    public static boolean saveDeliveryType(CharSequence value) {
        return save(KEY_DELIVERY_TYPE, value);
    }

    public static boolean saveDeliveryCost(CharSequence value) {
        return save(KEY_DELIVERY_COST, value);
    }

    public static boolean saveUserId(CharSequence value) {
        return save(KEY_USER_ID, value);
    }

    public static boolean saveDeviceId(CharSequence value) {
        return save(KEY_DEVICE_ID, value);
    }

    public static boolean saveUid(CharSequence value) {
        return save(KEY_USER_UID, value);
    }

    public static boolean saveAccessToken(CharSequence value) {
        return save(KEY_ACCESS_TOKEN, value);
    }

    public static boolean saveDeliveryCountryCode(CharSequence value) {
        return save(KEY_DELIVERY_COUNTRY_CODE, value);
    }

    /**
     * Commits synchronously but returns nothing; isAuth reads false until this stores true.
     */
    public static void saveIsAuth(boolean isAuth) {
        ShopApplication.getAppSharedPreferences().edit().putBoolean(KEY_IS_AUTH, isAuth).commit();
    }

    /**
     * Builds one RubricRate per counter key: "user_view_rubric:12" holding 4 becomes rubric 12
     * with count 4. Each such key must end in an integer and hold an int, or parseInt or the cast
     * throws.
     */
    public static List<RubricRate> getRubricsRate(SharedPreferences sp) {
        List<RubricRate> result = new ArrayList<>();
        Map<String,?> allData = sp.getAll();
        // Index i of keys pairs with index i of values only because both lists are copied from
        // views of the same map, iterated in the same order.
        List<String> keys = new ArrayList<>(allData.keySet());
        List<Object> values = new ArrayList<>(allData.values());
        for(int i=0;i<keys.size();i++) {
            String key = keys.get(i);
            if (key.startsWith(USER_VIEW_RUBRIC)) {
                result.add(new RubricRate(Integer.parseInt(key.replace(USER_VIEW_RUBRIC, "")), (int)values.get(i)));
            }
        }
        return result;
    }

    /**
     * Copies the keys first, then removes every counter key through one editor and a single
     * commit; other keys in sp stay.
     */
    public static void resetRubricsRate(SharedPreferences sp) {
        Map<String,?> allData = sp.getAll();
        List<String> keys = new ArrayList<>(allData.keySet());
        SharedPreferences.Editor editor = sp.edit();
        for(String key : keys) {
            if (key.startsWith(USER_VIEW_RUBRIC)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    /**
     * Adds one to each rubric's counter, from 0 when absent, in one commit. Old values come from
     * sp, not the pending editor, so a repeated rubric rises once: stored 2 with rubrics (5, 5)
     * computes 3 twice and leaves 3.
     */
    public static void addRubricsRate(SharedPreferences sp, int... rubrics) {
        SharedPreferences.Editor editor = sp.edit();
        for (int rubric : rubrics) {
            String key = USER_VIEW_RUBRIC + rubric;
            int oldValue = sp.getInt(key, 0);
            oldValue++;
            editor.putInt(key, oldValue);
        }
        editor.commit();
    }

    /**
     * Same counting as the varargs form; each element is unboxed to int, so a null element throws
     * before commit.
     */
    public static void addRubricsRate(SharedPreferences sp, List<Integer> rubrics) {
        SharedPreferences.Editor editor = sp.edit();
        for (int rubric : rubrics) {
            String key = USER_VIEW_RUBRIC + rubric;
            int oldValue = sp.getInt(key, 0);
            oldValue++;
            editor.putInt(key, oldValue);
        }
        editor.commit();
    }

    /**
     * Rewrites the whole set only when nid is new; an id already present causes no write. Ids are
     * joined in HashSet order, each followed by a comma: stored "3,7," plus 9 writes 3, 7 and 9,
     * each with a trailing comma.
     */
    public static void addRead(SharedPreferences sp, int nid) {
        Set<String>  nidSet = getReadNids(sp);
        if (nidSet.add(String.valueOf(nid))) {
            SharedPreferences.Editor editor = sp.edit();
            StringBuilder sb = new StringBuilder();
            for (String n : nidSet) {
                sb.append(n).append(",");
            }
            editor.putString(KEY_USER_READ_NIDS, sb.toString());
            editor.commit();
        }
    }

    /**
     * Removes the whole read list in one synchronous commit.
     */
    public static void clearRead(SharedPreferences sp) {
        sp.edit().remove(KEY_USER_READ_NIDS).commit();
    }

    /**
     * Returns a new set on each call, so edits to it are not stored until written back, as addRead
     * does. split drops trailing empty pieces, turning "3,7," into "3" and "7".
     */
    public static Set<String> getReadNids(SharedPreferences sp) {
        Set<String> nidSet = new HashSet<>();
        String stringNids = sp.getString(KEY_USER_READ_NIDS, null);
        if (stringNids != null) {
            String[] nids = stringNids.split(",");
            nidSet.addAll(Arrays.asList(nids));
        }
        // An empty stored string splits into one empty piece, and ",," inside the text yields
        // empties too; dropping "" leaves only real ids.
        if (nidSet.contains("")) {
            nidSet.remove("");
        }
        return nidSet;
    }

    /**
     * Removes only the phone and delivery country code; email, name, address, tokens and the
     * is_auth flag stay stored. apply updates memory at once but writes to disk asynchronously,
     * unlike the commit calls elsewhere.
     */
    public static void clearLoignUserData() {
        SharedPreferences.Editor editor = ShopApplication.getAppSharedPreferences().edit();

        editor.remove(KEY_PHONE);

        editor.remove(KEY_DELIVERY_COUNTRY_CODE);

        editor.apply();
    }
}
