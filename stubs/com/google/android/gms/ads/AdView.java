// Stand-in for Google Mobile Ads' AdView: loads at once with no network, a plain banner that names its ad unit.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String mAdUnitId;
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    /**
     * Takes no AdRequest, unlike Google Mobile Ads' loadAd(AdRequest).
     */
    public void loadAd() {
        TextView banner = new TextView(getContext());
        banner.setText("Banner ad: " + mAdUnitId);
        banner.setPadding(16, 16, 16, 16);
        banner.setOnClickListener(v -> mAdListener.onAdClicked());
        removeAllViews();
        addView(banner);
        mAdListener.onAdLoaded();
    }

    public void destroy() {
        removeAllViews();
    }
}
