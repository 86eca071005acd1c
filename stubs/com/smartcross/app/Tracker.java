// Stand-in for the SmartCross SDK's analytics Tracker: events go to the log.
package com.smartcross.app;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class Tracker {
    private static final String TAG = "Tracker";

    public static void onEvent(Context context, String category) {
        Log.i(TAG, category);
    }

    public static void onEvent(Context context, String category, String action) {
        Log.i(TAG, category + "/" + action);
    }

    public static void onEvent(Context context, String category, String action, Map<String, String> map) {
        Log.i(TAG, category + "/" + action + " " + map);
    }
}
