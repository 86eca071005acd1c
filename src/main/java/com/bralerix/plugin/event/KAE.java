/*
 * Static helpers that send analytics events to Agent and, in the LogEvent overloads, to
 * MobclickAgent as well. The four-argument overload goes through the key/value one with nulls,
 * which reuses the shared static extraMap as its parameter map.
 */
package com.bralerix.plugin.event;

import android.content.Context;

import com.bralerix.datacollect.sdk.Agent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class KAE {
    public static final String WORD_STATUS_NONE = null;
    protected static Map<String, String> extraMap = new HashMap();
    public static String CURRENT_EDITOR_PACKAGENAME = "";
    public static String theme_category_name = "";

    /**
     * Adds the editor package name under key "p" and reports only to Agent. A null params gets a
     * new map; a caller's non-null map is changed in place.
     */
    public static void LogEventP(Context context, String category, String action, String label, Map params) {
        if(CURRENT_EDITOR_PACKAGENAME != null) {
            if(params == null) {
                params = new HashMap();
            }

            params.put("p", "" + CURRENT_EDITOR_PACKAGENAME);
            Agent.onEvent(context, category, action, label, params);
        }

    }

    public static void LogEvent(Context context, String category, String action, String label) {
        LogEvent(context, category, action, label, null, null);
    }

    /**
     * When params holds a non-null "n", a second MobclickAgent event named by the action is sent,
     * valued by "i" if non-null, else "n".
     */
    public static void LogEvent(Context context, String category, String action, String label, Map params) {
        Agent.onEvent(context, category, action, label, params);
        MobclickAgent.onEvent(context, category, action);
        if(params != null && params.containsKey("n") && params.get("n") != null) {
            if(!params.containsKey("i") || params.get("i") == null) {
                MobclickAgent.onEvent(context, action, params.get("n").toString());
            } else {
                MobclickAgent.onEvent(context, action, params.get("i").toString());
            }
        }

    }

    public static void LogEvent(Context context, String category, String action, String label, String key, String value) {
        MobclickAgent.onEvent(context, category, action);
        if(value != null) {
            MobclickAgent.onEvent(context, action, value);
        }

        // extraMap is static and shared, so it is cleared to drop the last call's entry; a null
        // value sends an empty map.
        extraMap.clear();
        if(value != null) {
            extraMap.put(key, value);
        }

        Agent.onEvent(context, category, action, label, extraMap);
    }
}
