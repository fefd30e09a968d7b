/*
 * Models a bonus summary reply: the user's rank with a name, number and image URL, a total taken
 * from "sum", an info text, and a list of bonus categories, each with earned and spent points.
 */
package ru.oblerel.app.PersonalAccount.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BonusResponse {

    /**
     * Starts as an empty Rank, so getRank is not null when the reply has no "rank" key, though
     * that Rank's fields then stay null or zero.
     */
    Rank rank = new Rank();

    public Rank getRank() {
        return rank;
    }

    @SerializedName("sum")
    private int summ;

    public int getSumm() {
        return summ;
    }

    private String info;

    public String getInfo() {
        return info;
    }

    @SerializedName("list")
    private ArrayList<Bonuses> bonusesArrayList = new ArrayList<>();

    public ArrayList<Bonuses> getBonusesArrayList() {
        return bonusesArrayList;
    }

    public class Bonuses {

        @SerializedName("category_point")
        private int category;

        private int point;

        /**
         * Spent points arrive under "spent_points" and are exposed through getWasted.
         */
        @SerializedName("spent_points")
        private int wasted;

        private String name;

        public int getCategory() {
            return category;
        }

        public int getPoint() {
            return point;
        }

        public int getWasted() {
            return wasted;
        }

        public String getName() {
            return name;
        }
    }

    public class Rank {

        private String name;

        public String getName() {
            return name;
        }

        private int rank;

        public int getRank() {
            return rank;
        }

        @SerializedName("image_url")
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
