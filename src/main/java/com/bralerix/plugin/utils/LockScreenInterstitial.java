package com.bralerix.plugin.utils;

import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.managers.App;

import net.afpro.lockerbase.LockConfig;

/**
 * The locker's interstitial: when it closes while a lock waits for it (App.waitAdForLock), it locks.
 */
public class LockScreenInterstitial {
    public static LockScreenInterstitial instance = new LockScreenInterstitial();

    private final SimpleAdListener mListener = new SimpleAdListener() {
        @Override
        public void onAdClosed() {
            // The flag is cleared before locking, so one wait causes at most one lock.
            if (App.waitAdForLock) {
                App.waitAdForLock = false;
                LockConfig.locker.lock();
            }
        }
    };

    public void load() {
        // Preloads the locker interstitial; no one is told when it loads.
        AdManager.getInstance().loadAd(AdConstants.AdUnit.Ins_locker.ordinal(), null);
    }

    public boolean show() {
        // The same listener is passed every time, so each close goes through the wait check.
        boolean shown = AdManager.getInstance().showAd(AdConstants.AdUnit.Ins_locker.ordinal(), mListener);
        // Nothing waits for an ad that did not show, so a later one must not lock.
        if (!shown) {
            App.waitAdForLock = false;
        }
        return shown;
    }
}
