/*
 * Package and layout helpers. A package counts as installed when the PackageManager returns its
 * info and as absent on NameNotFoundException. Right-to-left is read from the configuration, and
 * store links are passed on to GooglePlay.
 */
package com.bralerix.plugin.kika.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

public class PackageUtil {

    public static boolean isPackageInstalled(Context context, String pkgName) {
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isRTL(Context context) {
        // Layout direction exists from API 17, so older devices count as left-to-right.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static void gotoGooglePlay(Context context, String pkgName) {
        GooglePlay.gotoGooglePlay(context, pkgName);
    }
}
