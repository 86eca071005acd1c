/*
 * Schedules itself through AlarmManager with a PendingIntent for this service. When the alarm
 * fires, onStartCommand posts one auto-cancelling notification that opens MainActivity, then stops
 * the service. A preference flag set by cancel(true) blocks any further scheduling.
 */
package com.bralerix.plugin.services;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.bralerix.plugin.activities.MainActivity;
import com.bralerix.plugin.managers.App;
import com.ikeyboard.theme.CandyLand.R;

/**
 * Reminds the user a day after the last start to activate the theme: a notification that opens
 * the home screen.
 */
public class ActiveNotificationService extends Service {
    private static final int NOTIFICATION_ID = 1;
    private static final String KEY_CANCELLED = "cancelled";

    /**
     * Sets a one-shot RTC alarm a day from now; RTC does not wake the device, so the alarm fires
     * once the device is next awake. The PendingIntent is the same each time, so a new call
     * replaces the pending alarm rather than adding a second one.
     */
    public static void trySchedule() {
        Context context = App.getContext();
        if (prefs(context).getBoolean(KEY_CANCELLED, false)) {
            return;
        }
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, reminder(context));
    }

    /**
     * Drops the pending reminder and its notification; forever also stops later trySchedule calls.
     */
    public static void cancel(boolean forever) {
        Context context = App.getContext();
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(reminder(context));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        if (forever) {
            prefs(context).edit().putBoolean(KEY_CANCELLED, true).apply();
        }
    }

    /**
     * Built the same way on every call, so cancel matches the alarm set by trySchedule.
     */
    private static PendingIntent reminder(Context context) {
        return PendingIntent.getService(context, 0, new Intent(context, ActiveNotificationService.class), 0);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("active_notification", Context.MODE_PRIVATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID,
                new NotificationCompat.Builder(this)
                        .setSmallIcon(android.R.drawable.ic_dialog_info)
                        .setContentTitle(getString(R.string.active_notification_title))
                        .setContentText(getString(R.string.active_notification_text))
                        .setContentIntent(open)
                        .setAutoCancel(true)
                        .build());
        // The service only posts the notification, so it stops right away; START_NOT_STICKY keeps
        // the system from restarting it if it is killed.
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }
}
