/*
 * Returns a country code for the device. The SIM's ISO country is preferred; the default locale's
 * country is used when there is no context, no telephony service, an empty SIM code, or any
 * exception.
 */
package com.bralerix.plugin.kika.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class CommonUtils {
    public static String getCountry(Context context) {
        String country = Locale.getDefault().getCountry();
        try {
            if (context != null) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (manager != null) {
                    String code = manager.getSimCountryIso();
                    if (code != null && !code.isEmpty()) {
                        return code;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return country;
    }
}
