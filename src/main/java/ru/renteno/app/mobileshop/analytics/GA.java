package ru.renteno.app.mobileshop.analytics;

import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Short calls for the Google Analytics hits of the app: screen views and events, sent through
 * the APP tracker of {@link AnalyticsTrackers}.
 */
public final class GA {

    private static final String TAG = "GA";

    private GA() {
    }

    /**
     * Sends a screen view; a null or empty name sends nothing.
     */
    public static void trackScreenView(String screenName) {
        if (screenName == null || screenName.length() == 0) return;
        Log.d(TAG, "screen: " + screenName);
        try {
            Tracker tracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (RuntimeException e) {
            Log.w(TAG, "screen view not sent: " + e);
        }
    }

    /**
     * Sends an event; the label may be null.
     */
    public static void trackEvent(String category, String action, String label) {
        Log.d(TAG, "event: " + category + " / " + action + " / " + label);
        try {
            Tracker tracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action);
            if (label != null) builder.setLabel(label);
            tracker.send(builder.build());
        } catch (RuntimeException e) {
            Log.w(TAG, "event not sent: " + e);
        }
    }
}
