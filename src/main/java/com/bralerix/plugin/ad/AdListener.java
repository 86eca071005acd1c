/*
 * Callbacks for one ad's life, from load start to close.
 */
package com.bralerix.plugin.ad;

public interface AdListener {
    void onAdStartLoad(boolean isOpenPage);

    void onAdLoaded();

    void onAdLoadFailed();

    void onAdClicked();

    void onAdClosed();
}
