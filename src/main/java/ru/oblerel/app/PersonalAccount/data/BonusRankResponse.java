package ru.oblerel.app.PersonalAccount.data;

import java.io.Serializable;

/**
 * One rank of the ladder from the rating list: the same fields as ProfileResponse.Rating plus
 * whether it is the user's current rank. Serializable because DialogInfoRankFragment receives it
 * through its arguments.
 */
public class BonusRankResponse implements Serializable {

    private int id;

    private String name;

    private String description;

    /**
     * Points needed to reach this rank.
     */
    private int points;

    /**
     * Position on the ladder, 1 to 8.
     */
    private int rank;

    /**
     * True for the user's current rank.
     */
    private boolean active;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getPoints() {
        return points;
    }

    public int getRank() {
        return rank;
    }

    public boolean isActive() {
        return active;
    }
}
