/*
 * Sends and receives in-process events through LocalBroadcastManager. send packs a message and a
 * Serializable into an Intent whose action is the event name, and AppEventsReceiver subclasses
 * register for one or more names and get each matching broadcast unpacked into an Event. A
 * validity flag extra marks intents built by send, so the receiver skips any other intent that
 * shares the action. Register and unregister must be called on the same receiver object, since
 * both use its single inner BroadcastReceiver.
 */
package by.fentaria.libs.async;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;

public class AppEvents {
    private static final String EXTRA_IS_VALID = "by.fentaria.libs.async" +
            ".AppEvents.is_valid";
    private static final String EXTRA_MESSAGE = "by.fentaria.libs.async" +
            ".AppEvents.message";
    private static final String EXTRA_SERIALIZABLE = "by.fentaria.libs.async" +
            ".AppEvents.serializable";

    private AppEvents() {
    }

    public static void send(String eventName, String message,
                                   Serializable serializable,
                                   Context context) {
        // eventName becomes the intent action that receivers filter on, so null is rejected up
        // front with a message naming the method.
        if (eventName == null)
            throw new NullPointerException("AppEvents send: eventName == null");

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent(eventName);
        intent.putExtra(EXTRA_IS_VALID, true);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_SERIALIZABLE, serializable);

        lbm.sendBroadcast(intent);
    }


    public static abstract class AppEventsReceiver {

        private final BroadcastReceiver mBroadcastReceiver = new
                BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Defaulting to false drops broadcasts that share an action but lack the
                        // flag that send writes.
                        if (intent.getBooleanExtra(EXTRA_IS_VALID, false)) {
                            AppEventsReceiver.this.onReceive(context,
                                    new Event
                                    (intent));
                        }
                    }
                };

        public void unregister(Context context) {
            LocalBroadcastManager.getInstance(context)
                    .unregisterReceiver(mBroadcastReceiver);
        }

        /**
         * Registers one filter per name on the same inner receiver. With no names, nothing is
         * registered. One unregister call removes all of these filters.
         */
        public void register(Context context, String... eventNames) {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance
                    (context);
            for (String event : eventNames) {
                IntentFilter filter = new IntentFilter(event);
                lbm.registerReceiver(mBroadcastReceiver, filter);
            }
        }

        public abstract void onReceive(Context context, Event event);
    }

    public static class Event {
        public final Serializable object;
        public final String message;
        public final String event_name;

        /**
         * Fields are read from the extras that send writes, so message and object are null
         * whenever send was given null for them.
         */
        private Event(Intent intent) {
            object = intent.getSerializableExtra(EXTRA_SERIALIZABLE);
            message = intent.getStringExtra(EXTRA_MESSAGE);
            event_name = intent.getAction();
        }
    }
}
