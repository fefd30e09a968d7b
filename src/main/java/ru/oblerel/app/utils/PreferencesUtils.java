package ru.oblerel.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Helpers over the saved preferences.
 */
public class PreferencesUtils {

    /** File in which the Szondi test keeps its key array ("key_size", "key_0" ...). */
    public static final String SZONDI_PREFERENCES = "preferencename";
    public static final String SZONDI_KEY_ARRAY = "key";

    /**
     * Forgets the saved result of every psychological test, so each test starts anew (on logout
     * or a change of user).
     */
    public static void clearTestResults() {
        MyApplication.getAppSharedPreferences().edit()
                .remove(Constants.PREF_MEMORY_TEST_RESULT)
                .remove(Constants.PREF_MINDSPEED_TEST_RESULT)
                .remove(Constants.PREF_CREATIVITY_SCORE)
                .remove(Constants.PREF_JUNG_TEST_SCORE)
                .remove(Constants.PREF_IQ_SCORE)
                .remove(Constants.PREF_EQ_TEST_SCORE)
                .commit();

        // the brain test writes its result straight into the "preferences" file
        MyApplication.getAppContext().getSharedPreferences(Constants.PREFERENCES, Context.MODE_PRIVATE).edit()
                .remove(ru.renteno.app.braintest.Constants.PREF_LEFT)
                .remove(ru.renteno.app.braintest.Constants.PREF_RIGHT)
                .commit();

        SharedPreferences szondi = MyApplication.getAppContext().getSharedPreferences(SZONDI_PREFERENCES, 0);
        int size = szondi.getInt(SZONDI_KEY_ARRAY + "_size", 0);
        SharedPreferences.Editor editor = szondi.edit().remove(SZONDI_KEY_ARRAY + "_size");
        for (int i = 0; i < size; i++) {
            editor.remove(SZONDI_KEY_ARRAY + "_" + i);
        }
        editor.commit();
    }
}
