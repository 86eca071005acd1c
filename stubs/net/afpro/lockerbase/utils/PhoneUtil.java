// Stand-in for the locker base library's PhoneUtil.
package net.afpro.lockerbase.utils;

import android.content.Context;

public class PhoneUtil {
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
