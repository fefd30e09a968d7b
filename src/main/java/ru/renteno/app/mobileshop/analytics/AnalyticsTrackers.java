package ru.renteno.app.mobileshop.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the Google Analytics trackers of the app. {@link #initialize(Context)} runs once from the
 * Application; after that {@link #getInstance()} gives the holder.
 */
public final class AnalyticsTrackers {

    public enum Target {
        APP
    }

    /** Tracking id of the app's Google Analytics property. */
    public static final String TRACKING_ID_APP = "UA-00000000-1";

    private static AnalyticsTrackers sInstance;

    /**
     * Called from Application.onCreate; a later call (a new Application in the same process)
     * starts over with the new context.
     */
    public static synchronized void initialize(Context context) {
        sInstance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return sInstance;
    }

    private final Map<Target, Tracker> mTrackers = new HashMap<Target, Tracker>();
    private final Context mContext;

    private AnalyticsTrackers(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The tracker of the target, made on first use.
     */
    public synchronized Tracker get(Target target) {
        Tracker tracker = mTrackers.get(target);
        if (tracker == null) {
            switch (target) {
                case APP:
                    tracker = GoogleAnalytics.getInstance(mContext).newTracker(TRACKING_ID_APP);
                    tracker.enableExceptionReporting(true);
                    break;
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
            mTrackers.put(target, tracker);
        }
        return tracker;
    }
}
