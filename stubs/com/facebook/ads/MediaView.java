// Stand-in for Facebook Audience Network's MediaView: shows the ad's cover as a plain colour.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd ad) {
        setBackgroundColor(ad.getAdCoverImage().mColor);
    }
}
