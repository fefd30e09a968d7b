// Stand-in for the Adjust SDK (com.adjust.sdk): event tracking. Events are logged and kept in
// memory (see getTrackedEvents); nothing is sent.
package com.adjust.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Adjust {

    private static final String TAG = "AdjustStub";
    private static final List<AdjustEvent> sTracked = Collections.synchronizedList(new ArrayList<AdjustEvent>());

    public static void trackEvent(AdjustEvent event) {
        if (event == null) {
            return;
        }
        sTracked.add(event);
        Log.i(TAG, "trackEvent " + event);
    }

    /** The events tracked so far, oldest first. */
    public static List<AdjustEvent> getTrackedEvents() {
        synchronized (sTracked) {
            return new ArrayList<>(sTracked);
        }
    }
}
