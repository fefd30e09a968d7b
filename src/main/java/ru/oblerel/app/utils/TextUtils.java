package ru.oblerel.app.utils;

import android.content.Context;

import java.util.List;

import ru.oblerel.app.PersonalAccount.data.ProfileResponse;

/**
 * Text helpers of the app (the framework's helpers are android.text.TextUtils).
 */
public class TextUtils {

    /**
     * The Russian word form for the number n, without the number: 1 слово, 2 слова, 5 слов,
     * 11 слов, 21 слово.
     */
    public static String getTerminationNoNumber(int n, String one, String few, String many) {
        int abs = Math.abs(n);
        int mod100 = abs % 100;
        int mod10 = abs % 10;
        if (mod100 >= 11 && mod100 <= 14) return many;
        if (mod10 == 1) return one;
        if (mod10 >= 2 && mod10 <= 4) return few;
        return many;
    }

    /**
     * The titles of the checked interests, separated by commas; empty when none is checked.
     */
    public static CharSequence getInterests(Context context, List<ProfileResponse.Interests> interests) {
        StringBuilder sb = new StringBuilder();
        if (interests != null) {
            for (ProfileResponse.Interests item : interests) {
                if (item != null && item.getChecked()) {
                    if (sb.length() > 0) sb.append(", ");
                    sb.append(item.getTitle());
                }
            }
        }
        return sb.toString();
    }
}
