/*
 * Sends system broadcasts to a new App and checks their lasting effects. The boot broadcast must
 * register an hourly repeating alarm aimed at CheckNewPostService, read through Robolectric's
 * AlarmManager shadow. The store's install-referrer broadcast must leave its referrer extra in the
 * app's shared preferences. Each test starts Backend and builds its own App that writes to
 * System.out.
 */
package ru.oblerel.app;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import backend.Backend;
import ru.oblerel.app.service.CheckNewPostService;
import ru.oblerel.app.utils.MyApplication;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    /** After the device boots, the hourly check for new posts is scheduled. */
    @Test
    public void bootSchedulesTheHourlyCheck() {
        Backend.start();
        App app = new App(System.out);
        AlarmManager alarms = (AlarmManager) App.application().getSystemService(Context.ALARM_SERVICE);
        // No alarm exists beforehand, so the one found after the broadcast was set by the boot
        // receiver.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        app.broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        // 3600000 ms is 60 minutes × 60 seconds × 1000 ms, one hour.
        assertEquals(3600000L, alarm.getIntervalMs());
        // The alarm's PendingIntent wraps a service intent; its component must name
        // CheckNewPostService.
        assertEquals(CheckNewPostService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    /** The store's install referrer is kept for the app. */
    @Test
    public void installReferrerIsKept() {
        Backend.start();
        new App(System.out).broadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=test&utm_medium=banner"));
        // The referrer string is stored unchanged under the key "referrer"; the null default makes
        // a missing key fail the test.
        assertEquals("utm_source=test&utm_medium=banner",
                MyApplication.getAppSharedPreferences().getString("referrer", null));
    }
}
