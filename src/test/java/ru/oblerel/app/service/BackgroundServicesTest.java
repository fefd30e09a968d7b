/*
 * Checks two services the app schedules with the AlarmManager, running each by hand with the
 * intent its alarm would deliver. Because the services work off the test thread, each test polls
 * until an effect appears. The hourly check sends the ids of viewed posts to the server's screens
 * log. The one-shot service fetches the advertised news once and removes its own pending intent.
 */
package ru.oblerel.app.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.CoreApi;
import ru.oblerel.app.TestSupport;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {
    /** The hourly check, started by its alarm, sends the server what news the user has read. */
    @Test
    public void hourlyCheckSendsViewedNews() {
        App app = TestSupport.launch();
        // Opening and leaving a post marks it viewed, and the check below looks for "2" quoted in
        // the report.
        app.tap("Запущен новый спутник связи");
        app.back();
        AlarmManager alarms = (AlarmManager) App.application().getSystemService(Context.ALARM_SERVICE);
        // The pending intent of the next alarm is unwrapped to the intent it would start.
        Intent scheduled = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(CheckNewPostService.class.getName(), scheduled.getComponent().getClassName());
        int before = CoreApi.SCREENS.size();
        app.service(scheduled);
        // an IntentService works on a thread of its own
        for (int i = 0; i < 100 && CoreApi.SCREENS.size() == before; i++) app.settle(100);
        assertEquals(before + 1, CoreApi.SCREENS.size());
        assertTrue(CoreApi.SCREENS.get(before), CoreApi.SCREENS.get(before).contains("\"2\""));
    }

    /** The one-shot service, started by its action as its alarm does, reloads the advertised news and ends its alarm. */
    @Test
    public void oneShotReloadsAdvertisedNewsOnce() {
        App app = TestSupport.launch();
        Intent start = new Intent(OneShotService.ACTION_START_SERVICE);
        // FLAG_NO_CREATE returns null when no matching pending intent exists, so a non-null result
        // proves the alarm was set.
        assertNotNull("the first feed page schedules it", PendingIntent.getService(App.application(), 0, start, PendingIntent.FLAG_NO_CREATE));
        int before = Backend.get().received("/api/v33/shop/adv_news").size();
        app.service(start);
        // The loop waits for the pending intent to vanish, which is the sign that the service
        // cancelled its alarm.
        for (int i = 0; i < 100 && PendingIntent.getService(App.application(), 0, start, PendingIntent.FLAG_NO_CREATE) != null; i++) {
            app.settle(100);
        }
        // Exactly one more request shows the reload ran once.
        assertEquals(before + 1, Backend.get().received("/api/v33/shop/adv_news").size());
        assertNull(PendingIntent.getService(App.application(), 0, start, PendingIntent.FLAG_NO_CREATE));
    }
}
