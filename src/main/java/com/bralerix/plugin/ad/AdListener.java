package com.bralerix.plugin.ad;

public interface AdListener {
    void onAdStartLoad(boolean fromCache);

    void onAdLoaded();

    void onAdLoadFailed();

    void onAdClicked();

    void onAdClosed();
}
