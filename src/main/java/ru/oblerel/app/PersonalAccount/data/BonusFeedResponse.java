/*
 * Holds a decoded bonus feed: a total sum plus a list of point entries, each with a category, a
 * point value, a name and a date string kept exactly as received.
 */
package ru.oblerel.app.PersonalAccount.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BonusFeedResponse {

    private int sum;

    /**
     * Maps the JSON key "list"; the initializer leaves an empty list rather than null when the
     * reply has no such key.
     */
    @SerializedName("list")
    private List<BonusFeeds> bonusFeeds = new ArrayList<>();

    public int getSum() {
        return sum;
    }

    public List<BonusFeeds> getBonusFeeds() {
        return bonusFeeds;
    }

    public class BonusFeeds {

        @SerializedName("type_point")
        private int category;

        private int point;

        private String name;

        private String date;

        public int getCategory() {
            return category;
        }

        public int getPoint() {
            return point;
        }

        public String getName() {
            return name;
        }

        public String getDate() {
            return date;
        }
    }
}
