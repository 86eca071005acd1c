/*
 * Reads device identifiers and the UI language. getUID passes to MD5.getMD5 either the Android ID
 * on API 23 and later or the telephony device ID on earlier versions, joined with the Wi-Fi MAC
 * address, and returns an empty string if any step throws.
 */
package com.bralerix.plugin.kika.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUtils {

    public static final String getLanguage(Context context) {
        // A null context returns the literal text "null", not a null reference.
        return context == null ? "null" : context.getResources().getConfiguration().locale.getLanguage();
    }
    
    public static String getUID(Context context) {
        String uid;
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Any exception from the lookups, including a missing system service, is caught
                // below and gives an empty UID.
                uid = MD5.getMD5(getAid(context) + getWifiMac(context));
            } else {
                uid = MD5.getMD5(getDeviceId(context) + getWifiMac(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
            uid = "";
        }
        return uid;
    }

    private static String getWifiMac(Context context) {
        WifiManager mWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifi.getConnectionInfo();
        // When there is no connection info, an empty string is used for the MAC part of the joined
        // value.
        if (wifiInfo == null)
            return "";
        return wifiInfo.getMacAddress();
    }

    private static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.
                    TELEPHONY_SERVICE);
            // Throwable is caught so that a denied permission or a missing service leaves the ID
            // empty instead of failing.
            deviceId = tm.getDeviceId() == null ? "" : tm.getDeviceId();
        } catch (Throwable ignored) {
        }

        return deviceId;
    }

    public static String getAid(Context context) {
        String aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ID is turned into an empty string; otherwise Java string concatenation in getUID
        // would insert the text "null".
        if (aid == null) {
            aid = "";
        }
        return aid;
    }

}
