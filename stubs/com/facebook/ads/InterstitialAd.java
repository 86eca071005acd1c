// Stand-in for Facebook Audience Network's InterstitialAd: loads at once with no network; show() reports displayed, then dismissed.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener mListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    @Override
    public void loadAd() {
        mListener.onAdLoaded(this);
    }

    /**
     * Reports dismissed before returning, while Audience Network waits for the user to close the
     * ad.
     */
    public boolean show() {
        mListener.onInterstitialDisplayed(this);
        mListener.onInterstitialDismissed(this);
        return true;
    }
}
