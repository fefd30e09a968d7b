// Stand-in for the Adjust SDK (com.adjust.sdk): an event to track, by its event token, with an
// optional revenue.
package com.adjust.sdk;

public class AdjustEvent {

    private final String mEventToken;
    private Double mRevenue;
    private String mCurrency;

    public AdjustEvent(String eventToken) {
        mEventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        mRevenue = revenue;
        mCurrency = currency;
    }

    public String getEventToken() {
        return mEventToken;
    }

    public Double getRevenue() {
        return mRevenue;
    }

    public String getCurrency() {
        return mCurrency;
    }

    @Override
    public String toString() {
        return mRevenue == null ? mEventToken : mEventToken + " revenue=" + mRevenue + " " + mCurrency;
    }
}
