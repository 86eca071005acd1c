/*
 * Does nothing in every callback, so a subclass overrides only the AdListener events it cares
 * about.
 */
package com.bralerix.plugin.ad;

public class SimpleAdListener implements AdListener {
    @Override
    public void onAdStartLoad(boolean isOpenPage) {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdLoadFailed() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdClosed() {
    }
}
