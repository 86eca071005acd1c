// Stand-in for the locker base library's LockConfig: the enabled flag and locking when the screen turns off.
package net.afpro.lockerbase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

public class LockConfig {
    private static final String KEY_ENABLED = "locker_enabled";

    public static Locker locker;
    private static SharedPreferences sPrefs;

    public static void init(Context context, Locker.ViewFactory factory) {
        locker = new Locker(context, factory);
        sPrefs = context.getSharedPreferences("lockerbase", Context.MODE_PRIVATE);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (isLockerEnabled()) {
                    locker.lock();
                }
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    public static boolean isLockerEnabled() {
        return sPrefs.getBoolean(KEY_ENABLED, false);
    }

    public static void setLockerEnabled(boolean enabled) {
        sPrefs.edit().putBoolean(KEY_ENABLED, enabled).apply();
    }
}
