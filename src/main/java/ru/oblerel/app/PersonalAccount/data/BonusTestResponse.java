/*
 * Holds a points sum and a list of test entries, each carrying a type read from "type_point", a
 * name and points.
 */
package ru.oblerel.app.PersonalAccount.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BonusTestResponse {

    private int sum;

    /**
     * Package-private unlike the sibling fields; it starts empty, so getBonusTests gives an empty
     * list when "list" is absent.
     */
    @SerializedName("list")
    List<BonusTests> bonusTests = new ArrayList<>();

    public int getSum() {
        return sum;
    }

    public List<BonusTests> getBonusTests() {
        return bonusTests;
    }

    public class BonusTests {

        @SerializedName("type_point")
        private int testType;

        private String name;

        private int point;

        public int getTestType() {
            return testType;
        }

        public String getName() {
            return name;
        }

        public int getPoint() {
            return point;
        }
    }
}
