// Stand-in for the AppsFlyer SDK (com.appsflyer): in-app event tracking. Events are logged and
// kept in memory (see getTrackedEvents); nothing is sent.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerStub";
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();

    /** One tracked event: its name and values. */
    public static class TrackedEvent {
        public final String name;
        public final Map<String, Object> values;

        TrackedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private final List<TrackedEvent> mTracked = Collections.synchronizedList(new ArrayList<TrackedEvent>());

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> values = eventValues == null
                ? new HashMap<String, Object>() : new HashMap<String, Object>(eventValues);
        mTracked.add(new TrackedEvent(eventName, values));
        Log.i(TAG, "trackEvent " + eventName + " " + values);
    }

    /** The events tracked so far, oldest first. */
    public List<TrackedEvent> getTrackedEvents() {
        synchronized (mTracked) {
            return new ArrayList<>(mTracked);
        }
    }
}
