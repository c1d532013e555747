/*
 * Checks that the activity's local push call turns a JSON array of title, content and
 * delay-in-seconds entries into one alarm per entry, and that firing those alarms posts matching
 * notifications. It also checks that an unparsable parameter schedules nothing.
 */
package com.obbevel.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

public class LocalPushTest extends UnityCalls {
    @Test
    public void eachEntryIsNotifiedAtItsDelay() throws Exception {
        // Taken before the call, so each trigger time minus now, divided by 1000, truncates to the
        // delay in seconds as long as scheduling takes under a second.
        long now = System.currentTimeMillis();
        activity.localPushStart("[{\"title\":\"Energy\",\"content\":\"Full again\",\"delay\":60},"
                + "{\"title\":\"Boss\",\"content\":\"Boss is here\",\"delay\":3600}]");
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        assertEquals(60, (scheduled.get(0).getTriggerAtMs() - now) / 1000);
        assertEquals(3600, (scheduled.get(1).getTriggerAtMs() - now) / 1000);
        // Iterates over a copy so firing cannot change the list being walked.
        for (ShadowAlarmManager.ScheduledAlarm alarm : List.copyOf(scheduled)) {
            alarms.fireAlarm(alarm);
        }
        // Broadcast delivery runs on the main looper, so it must be idled before notifications are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(2, posted.size());
        assertEquals("Energy", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Boss is here", posted.get(1).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void badParamSchedulesNothing() {
        activity.localPushStart("not json");
        assertTrue(shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
    }
}
