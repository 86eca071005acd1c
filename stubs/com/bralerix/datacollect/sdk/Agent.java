// Stand-in for the data-collect SDK's Agent: events go to the log.
package com.bralerix.datacollect.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class Agent {
    public static void onEvent(Context context, String category, String action, String label, Map<String, String> extra) {
        Log.i("Agent", category + "/" + action + "/" + label + " " + extra);
    }
}
