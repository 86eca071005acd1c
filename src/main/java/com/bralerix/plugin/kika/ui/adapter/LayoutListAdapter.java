/*
 * Feeds the theme page: each mList entry carries a viewType that picks both the row layout in
 * onCreateViewHolder and its binding in onBindViewHolder. Banner rows go to BannerAdapter's
 * bindBanner. Strip rows inflate one fixed-width cell per item. Ad rows fill a FrameLayout with a
 * Facebook native ad when AdManager has one. Every other type binds the entry's first item as a
 * single cell. Taps on banners and cells share openDetail, which prefers the in-app detail screen
 * and falls back to opening the download URL.
 */
package com.bralerix.plugin.kika.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.kika.model.LayoutItemEntry;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.ui.ThemeDetailActivity;
import com.bralerix.plugin.kika.ui.adapter.holder.BannerViewHolder;
import com.bralerix.plugin.kika.utils.GooglePlay;
import com.bralerix.plugin.managers.AdManager;
import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.ikeyboard.theme.CandyLand.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the theme page entries by their type: 1 banner section, 2 title, 6 horizontal list,
 * 3/4/5 item cells (3 in half a row), 8/9 native ad (9 in half a row).
 */
public class LayoutListAdapter extends BannerAdapter {

    /**
     * Starts empty so counts and lookups work before setList is called.
     */
    private List<LayoutItemEntry> mList = new ArrayList<>();

    /**
     * Keeps the caller's list itself, not a copy, and redraws every row.
     */
    public void setList(List<LayoutItemEntry> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public boolean isSingleItemView(int position) {
        int viewType = mList.get(position).viewType;
        // Types 3 and 9 answer true; every other type, known or unknown, answers false.
        return viewType == 3 || viewType == 9;
    }

    /**
     * Stops the banner when the page's view goes away, as a pause would.
     */
    public void onDestroyView() {
        onPause();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case 1:
                // Returns its own holder type because bindBanner casts to it.
                return new BannerViewHolder(inflater.inflate(R.layout.item_online_banner, parent, false));
            case LayoutItemEntry.TYPE_TITLE:
                view = inflater.inflate(R.layout.item_online_title, parent, false);
                break;
            case 6:
                view = inflater.inflate(R.layout.item_online_strip, parent, false);
                break;
            case 8:
            case 9:
                // Ad rows start as an empty frame; the ad view is added at bind time.
                view = new FrameLayout(parent.getContext());
                break;
            default:
                // Covers types 3, 4 and 5, and any unknown type, with the single-item cell.
                view = inflater.inflate(R.layout.item_online_theme, parent, false);
                break;
        }
        // ViewHolder is abstract, so an empty anonymous subclass stands in as a plain holder.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final LayoutItemEntry entry = mList.get(position);
        final Context context = holder.itemView.getContext();
        switch (entry.viewType) {
            case 1:
                List<String> images = new ArrayList<>();
                for (Item item : entry.items) {
                    images.add(item.image);
                }
                // Images were collected in entry.items order, so a banner index maps back to its
                // item.
                bindBanner(holder, images, index -> openDetail(context, entry.items.get(index)));
                break;
            case LayoutItemEntry.TYPE_TITLE:
                ((TextView) holder.itemView).setText(entry.title);
                break;
            case 6:
                LinearLayout strip = (LinearLayout) holder.itemView.findViewById(R.id.online_strip);
                // Recycled holders keep their old cells, so the strip is emptied first.
                strip.removeAllViews();
                // 120 dp in pixels; for example, density 2.0 gives 240 px.
                int width = (int) (120 * context.getResources().getDisplayMetrics().density);
                for (Item item : entry.items) {
                    View cell = LayoutInflater.from(context).inflate(R.layout.item_online_theme, strip, false);
                    // Layout params exist because the cell was inflated against strip, so the
                    // width can be set before adding it.
                    cell.getLayoutParams().width = width;
                    bindItem(cell, item);
                    strip.addView(cell);
                }
                break;
            case 8:
            case 9:
                FrameLayout frame = (FrameLayout) holder.itemView;
                // A recycled frame may still hold an earlier ad view.
                frame.removeAllViews();
                // Types 8 and 9 both ask AdManager for the Native_recommend ordinal, 4.
                NativeAd ad = AdManager.getInstance().getFbAd(AdConstants.AdUnit.Native_recommend.ordinal());
                // Null means no ad is ready, so the row stays an empty frame.
                if (ad != null) {
                    frame.addView(AdManager.getInstance().getNativeAd(ad, context));
                }
                break;
            default:
                // Entries of these types must carry at least one item.
                bindItem(holder.itemView, entry.items.get(0));
                break;
        }
    }

    private void bindItem(View view, final Item item) {
        Glide.with(view.getContext()).load(item.image).into((ImageView) view.findViewById(R.id.online_image));
        ((TextView) view.findViewById(R.id.online_name)).setText(item.name);
        view.setOnClickListener(v -> openDetail(v.getContext(), item));
    }

    private void openDetail(Context context, Item item) {
        // pkgName wins; with both fields empty the tap does nothing.
        if (!TextUtils.isEmpty(item.pkgName)) {
            context.startActivity(ThemeDetailActivity.newIntent(context, item));
        } else if (!TextUtils.isEmpty(item.downloadUrl)) {
            GooglePlay.startGooglePlayOrByBrowser(context, item.downloadUrl);
        }
    }
}
