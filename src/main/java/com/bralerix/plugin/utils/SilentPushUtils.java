/*
 * Records the current wall-clock time in milliseconds as last_used_time in the silent_push
 * preferences, written in the background by apply.
 */
package com.bralerix.plugin.utils;

import android.content.Context;

public class SilentPushUtils {

    public static void setLastUsedTime(Context context) {
        context.getSharedPreferences("silent_push", Context.MODE_PRIVATE).edit()
                .putLong("last_used_time", System.currentTimeMillis()).apply();
    }
}
