/*
 * Shows a list of image urls as pages of the item's ViewPager, loading each one with Glide, and
 * flips through them on a timer. bind swaps the url list and the listener, which the pager's
 * adapter reads on demand. start posts the holder itself as a Runnable on the pager, and run moves
 * one page forward and posts itself again until stop removes it.
 */
package com.bralerix.plugin.kika.ui.adapter.holder;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/** A row of banner images that turns to the next one every few seconds while started. */
public class BannerViewHolder extends RecyclerView.ViewHolder implements Runnable {

    public interface OnBannerClickListener {
        void onBannerClick(int index);
    }

    private static final long FLIP_DELAY_MS = 4000;

    private final ViewPager mPager;
    private List<String> mImages = new ArrayList<>();
    private OnBannerClickListener mListener;

    public BannerViewHolder(View itemView) {
        super(itemView);
        // The item view itself must be the ViewPager, or this cast fails.
        mPager = (ViewPager) itemView;
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(container.getContext()).load(mImages.get(position)).into(image);
                // The listener is read when the page is built, so pages built while none is set
                // get no click handler.
                if (mListener != null) {
                    image.setOnClickListener(v -> mListener.onBannerClick(position));
                }
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void bind(List<String> images, OnBannerClickListener listener) {
        mImages = images;
        mListener = listener;
        // The adapter reads mImages on every call, so the list is swapped before the change is
        // announced.
        mPager.getAdapter().notifyDataSetChanged();
    }

    public void start() {
        // Clearing first leaves only one pending flip, so repeated start calls don't speed up the
        // rotation.
        stop();
        mPager.postDelayed(this, FLIP_DELAY_MS);
    }

    public void stop() {
        mPager.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (mImages.size() > 1) {
            // Wraps back to the first page: with 3 images, page 2 goes to 0. With one image or
            // none, nothing moves.
            mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mImages.size());
        }
        // Reposted even when nothing moved, so the timer keeps running until stop is called.
        mPager.postDelayed(this, FLIP_DELAY_MS);
    }
}
