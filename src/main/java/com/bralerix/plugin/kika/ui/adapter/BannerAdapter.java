/*
 * Tracks whether the hosting page is resumed and keeps the single banner holder bound last, so the
 * banner turns only while resumed. onResume and onPause start or stop it, and bindBanner starts it
 * at once only if the page is already resumed. Subclasses call bindBanner from onBindViewHolder.
 */
package com.bralerix.plugin.kika.ui.adapter;

import android.support.v7.widget.RecyclerView;

import com.bralerix.plugin.kika.ui.adapter.holder.BannerViewHolder;

import java.util.List;

/** An online list whose banner row turns its pages only while the list's page is resumed. */
public abstract class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only the holder bound last is kept; a banner bound earlier is no longer started or stopped
     * from here.
     */
    private BannerViewHolder mBannerHolder;
    /**
     * Lets bindBanner tell whether to start the freshly bound banner at once.
     */
    private boolean mResumed;

    public void onResume() {
        mResumed = true;
        if (mBannerHolder != null) {
            mBannerHolder.start();
        }
    }

    public void onPause() {
        mResumed = false;
        if (mBannerHolder != null) {
            mBannerHolder.stop();
        }
    }

    protected void bindBanner(RecyclerView.ViewHolder holder, List<String> images,
                              BannerViewHolder.OnBannerClickListener listener) {
        // Cast requires the holder to be a BannerViewHolder, made for the banner view type.
        mBannerHolder = (BannerViewHolder) holder;
        mBannerHolder.bind(images, listener);
        if (mResumed) {
            mBannerHolder.start();
        }
    }
}
