package com.bralerix.plugin.kika.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class GooglePlay {
    /**
     * The package name is appended as given.
     */
    private static final String DETAILS_URL = "https://play.google.com/store/apps/details?id=";

    public static void gotoGooglePlay(Context context, String pkgName) {
        startGooglePlayOrByBrowser(context, DETAILS_URL + pkgName);
    }

    /**
     * Opens the url in the Play Store app, or in the browser when the Play Store is missing.
     */
    public static void startGooglePlayOrByBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets this start from a non-activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.vending");
        // If the Play Store app cannot handle the link, the package is cleared so any app that
        // opens the https link can. If none can, startActivity throws ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setPackage(null);
        }
        context.startActivity(intent);
    }
}
