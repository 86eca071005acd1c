/*
 * Drives a RecyclerView of one optional banner header followed by sticker rows. It picks a holder
 * type by position and turns adapter positions into sticker indices by subtracting headCount. The
 * sticker and banner lists are replaced whole through the setters, and clicks on a row or on its
 * action view go to one OnItemClickListener.
 */
package com.bralerix.plugin.kika.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.plugin.kika.model.app.Banner;
import com.bralerix.plugin.kika.model.app.Sticker;
import com.bralerix.plugin.kika.ui.adapter.holder.BannerViewHolder;
import com.bralerix.plugin.kika.ui.adapter.holder.StickerOnlineViewHolder;
import com.ikeyboard.theme.CandyLand.R;

import java.util.ArrayList;
import java.util.List;

/** The banners as one header row, then the stickers; positions given to the listener count from the first sticker. */
public class StickersOnlineAdapter extends BannerAdapter {

    /**
     * onItemClick is for a tap on the whole row and onViewClick for its action view; both receive
     * the sticker index, not the adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onViewClick(StickerOnlineViewHolder holder, int position);
    }

    private static final int TYPE_HEAD = 0;
    private static final int TYPE_STICKER = 1;

    /**
     * The setters keep the caller's list itself, not a copy, so later changes to that list show on
     * the next refresh.
     */
    private List<Sticker> mData = new ArrayList<>();
    private List<Banner> mHeadData = new ArrayList<>();
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setOnlineData(List<Sticker> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so the header appears or goes on the next refresh, such as a setOnlineData
     * call.
     */
    public void setHeadData(List<Banner> headData) {
        mHeadData = headData;
    }

    /**
     * There is one header row however many banners there are, so five banners still count as 1.
     */
    private int headCount() {
        return mHeadData.isEmpty() ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headCount() + mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headCount() ? TYPE_HEAD : TYPE_STICKER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEAD) {
            return new BannerViewHolder(inflater.inflate(R.layout.item_online_banner, parent, false));
        }
        final StickerOnlineViewHolder holder = new StickerOnlineViewHolder(
                inflater.inflate(R.layout.item_sticker_online, parent, false));
        // headCount is read at click time: with a header present, adapter position 4 is sticker 3.
        holder.itemView.setOnClickListener(v -> mListener.onItemClick(v, holder.getAdapterPosition() - headCount()));
        holder.mAction.setOnClickListener(v -> mListener.onViewClick(holder, holder.getAdapterPosition() - headCount()));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerViewHolder) {
            // Collects the banner image urls in list order and hands them on without a click
            // listener.
            List<String> images = new ArrayList<>();
            for (Banner banner : mHeadData) {
                images.add(banner.image);
            }
            bindBanner(holder, images, null);
        } else {
            ((StickerOnlineViewHolder) holder).bind(mData.get(position - headCount()));
        }
    }
}
