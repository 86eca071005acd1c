// Stand-in for Facebook Audience Network's NativeAd: loads at once with no network, a plain ad whose texts name its placement.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
    private final String mPlacementId;
    private AdListener mListener;
    private boolean mLoaded;

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    /**
     * Unlike Audience Network's NativeAd, which fetches over the network and reports later, loadAd
     * here calls onAdLoaded at once and never reports an error.
     */
    @Override
    public void loadAd() {
        mLoaded = true;
        mListener.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public String getAdTitle() {
        return "Ad: " + mPlacementId;
    }

    public String getAdBody() {
        return "A sample ad for the placement " + mPlacementId;
    }

    public String getAdCallToAction() {
        return "Learn more";
    }

    public Image getAdIcon() {
        return new Image(0xFF4CAF50);
    }

    public Image getAdCoverImage() {
        return new Image(0xFF2196F3);
    }

    public void registerViewForInteraction(View view) {
        view.setOnClickListener(v -> mListener.onAdClicked(this));
    }

    public static void downloadAndDisplayImage(Image image, ImageView view) {
        view.setImageDrawable(new ColorDrawable(image.mColor));
    }

    public static class Image {
        final int mColor;

        Image(int color) {
            mColor = color;
        }
    }
}
