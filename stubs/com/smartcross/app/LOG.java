// Stand-in for the SmartCross SDK's LOG.
package com.smartcross.app;

import android.util.Log;

public class LOG {
    public static void e(String msg) {
        Log.e("SmartCross", msg);
    }
}
