/*
 * Lists the ad placements; their ordinals serve as numeric unit ids.
 */
package com.bralerix.plugin.ad;

public class AdConstants {
    public enum AdUnit {
        Ins_splash, Ins_active, Ins_more, Ins_locker, Native_recommend, Native_back, Native_locker, Banner_main
    }
}
