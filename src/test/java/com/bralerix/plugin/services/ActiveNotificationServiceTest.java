/*
 * Checks the reminder flow of ActiveNotificationService. trySchedule must set an alarm at least a
 * day ahead whose intent starts the service itself, and running the service must post a
 * notification that opens MainActivity when tapped.
 */
package com.bralerix.plugin.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.bralerix.plugin.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ActiveNotificationServiceTest {

    @Test
    public void reminderComesADayLaterAndOpensHome() {
        Application app = RuntimeEnvironment.getApplication();
        // Read before scheduling, so the one-day lower bound holds however long the call takes.
        long before = System.currentTimeMillis();
        ActiveNotificationService.trySchedule();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= before + AlarmManager.INTERVAL_DAY);
        assertEquals(ActiveNotificationService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Starts the service as the alarm would, with flags 0 and start id 1.
        Robolectric.buildService(ActiveNotificationService.class).create().startCommand(0, 1);

        // The first notification posted after the service ran.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
