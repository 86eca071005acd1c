/*
 * Feeds a grid RecyclerView with a header row, theme items from setData, and one native Facebook
 * ad cell, and handles clicks on all of them. getItemViewType, getItemCount and isBigSpan share
 * isAdViewLoaded and mRetainedCount, and onBindViewHolder and both item click listeners turn
 * adapter positions back into list indexes with the same rule. onAdLoaded pulls the ad from
 * AdManager and inserts or rebinds cell 3, while setData decides on its own whether that cell
 * exists. The header builds an AdMob banner once, runs a breathing animation on its play button,
 * and sends the activate button through the current State before showing interstitials. onDestroy
 * releases the banner.
 */
package com.bralerix.plugin.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.ikeyboard.theme.CandyLand.R;
import com.kika.thememodule.state.EmojiReadyState;
import com.kika.thememodule.state.LowVersionState;
import com.kika.thememodule.state.NotInstalledState;
import com.kika.thememodule.state.SoundReadyState;
import com.kika.thememodule.state.State;
import com.kika.thememodule.state.StickerReadyState;
import com.kika.thememodule.state.ThemeReadyState;
import com.cyrenex.star.android.AndroidLauncher;
import com.bralerix.datacollect.sdk.Agent;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.AdListener;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.kika.NavigationActivity;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.ui.ThemeDetailActivity;
import com.bralerix.plugin.kika.utils.DataTools;
import com.bralerix.plugin.kika.utils.GooglePlay;
import com.bralerix.plugin.kika.utils.NetworkTools;
import com.bralerix.plugin.kika.utils.PackageUtil;
import com.bralerix.plugin.kika.widget.SingleThemeView;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.services.ActiveNotificationService;
import com.bralerix.plugin.views.BreathAnimator;
import com.smartcross.app.LOG;
import com.smartcross.app.Tracker;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for a grid list: position 0 is the header, then theme items, and once a native ad has
 * loaded and two items precede it, an ad cell fixed at position 3. Adapter positions map to list
 * indexes through mRetainedCount, so the header and the ad cell take no items.
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Theme entries, null until setData. Without the ad, index i sits at adapter position i + 1;
     * with the ad, indexes 0 and 1 sit at positions 1 and 2 and index i from 2 on sits at i + 2.
     */
    private List<Item> mItems;
    private Context mContext;
    /**
     * Set from outside through setState. The activate button runs it, and while it is null that
     * click only cancels the notification.
     */
    private State mState;
    /**
     * Base margin unit in pixels: outer grid edges get twice this, inner edges once. Each new
     * ViewHolder overwrites it with its layout's left margin, and AdViewHolder falls back to 4dp
     * while it is still 0.
     */
    public int mMarginLeft;
    /**
     * Created on the first header bind.
     */
    private BreathAnimator mAnimator;
    /**
     * Banner placed in the header by setAdmobBannerAd; onDestroy destroys it.
     */
    private AdView adView;
    /**
     * True while the ad cell occupies adapter position 3, which needs a stored native ad plus at
     * least two items.
     */
    private boolean isAdViewLoaded = false;
    /**
     * Ad taken from AdManager in onAdLoaded, assigned only after isAdLoaded returned true.
     */
    private NativeAd mNativeAd;
    /**
     * Count of non-item rows: 1 for the header alone, 2 while the ad cell exists. getItemCount
     * sets it from isAdViewLoaded.
     */
    private int mRetainedCount = 1;
    /**
     * Set once the first header holder has added the banner.
     */
    private boolean isInflate;

    public RecommendAdapter(Context context) {
        mContext = context;
        // mNativeAd is always null at this point, so isAdViewLoaded starts false and only
        // onAdLoaded or setData turns it on.
        if (mNativeAd != null && mNativeAd.isAdLoaded())
            isAdViewLoaded = true;
    }

    /**
     * Swaps the list and decides the ad cell from the stored ad and the new size, but calls no
     * notify method, so the caller must refresh the RecyclerView. Example: an ad is held and 1
     * item arrives, so isAdViewLoaded is false and getItemCount returns 1 + 1 = 2.
     */
    public void setData(List<Item> items) {
        mItems = items;
        isAdViewLoaded = mNativeAd != null && mItems != null && mItems.size() >= 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // View types come from getItemViewType: 1 is the header, 0 a theme item, and any other
        // value (2) gets the ad layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.acitivity_main_header, viewGroup, false);
            viewHolder = new HeaderViewHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recommend_theme, viewGroup, false);
            viewHolder = new ViewHolder(view);
        } else {
            View nativeAd = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_unit_fb, viewGroup, false);
            viewHolder = new AdViewHolder(nativeAd);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LOG.e("origin posiyion" + position);
        // The animator is made once, on the first header bind, bound to that holder's play button.
        // Later binds cancel and restart it.
        if (getItemViewType(position) == 1) {
            if (mAnimator == null) {
                mAnimator = new BreathAnimator(mContext, R.anim.anim_breath, ((HeaderViewHolder) holder).btnPlay);
                mAnimator.start();
            } else {
                mAnimator.cancel();
                mAnimator.start();
            }
        } else {
            ViewGroup.MarginLayoutParams layoutParams;

            // 当前为广告条
            if (holder instanceof AdViewHolder) {
                // Reads the cell's own grid params. The margin step below edits this same object
                // and sets it on mCardView, which is itemView itself.
                layoutParams = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                holder.itemView.setLayoutParams(layoutParams);

                ((AdViewHolder) holder).mNativeAdCallToAction.setText(mNativeAd.getAdCallToAction());
                mNativeAd.getAdCoverImage();
                ((AdViewHolder) holder).mMediaView.setNativeAd(mNativeAd);
                ((AdViewHolder) holder).nativeAdTitle.setText(mNativeAd.getAdTitle());
                ((AdViewHolder) holder).nativeAdBody.setText(mNativeAd.getAdBody());
                NativeAd.downloadAndDisplayImage(mNativeAd.getAdIcon(), ((AdViewHolder) holder).nativeAdIcon);

                // The AdChoices overlay is replaced on each bind, so it belongs to the ad now
                // shown, also when a later ad rebinds the cell.
                ((FrameLayout) holder.itemView).removeView(((AdViewHolder) holder).mAdChoicesView);
                ((AdViewHolder) holder).mAdChoicesView = new AdChoicesView(holder.itemView.getContext(), mNativeAd, true);
                ((FrameLayout) holder.itemView).addView(((AdViewHolder) holder).mAdChoicesView);

                // Registers the whole cell with the ad, so taps anywhere in it count as ad clicks.
                mNativeAd.registerViewForInteraction(holder.itemView);
            } else {
                // Turns the adapter position into a list index. Positions 1 and 2 map to 0 and 1;
                // beyond 3 the header and, if present, the ad are subtracted; 3 itself is an item
                // only without the ad. Example with the ad and 5 items: position 4 gives 4 - 2 =
                // 2, position 6 gives 4.
                if (position < 3) {
                    position--;
                } else if (position > 3) {
                    position -= mRetainedCount;
                } else if (position == 3) {
                    if (!isAdViewLoaded)
                        position--;
                }
                // An out-of-range index leaves the previous image and title on a recycled view.
                if (mItems != null && position < mItems.size() && position >= 0) {
                    ((ViewHolder) holder).mRecommendIV.setImage(mItems.get(position).image);
                    ((ViewHolder) holder).mRecommendIV.setTitle(mItems.get(position).name);
                }
                layoutParams = (LinearLayout.LayoutParams) ((ViewHolder) holder).mRecommendIV.getLayoutParams();
            }

            // The column comes from parity: even list indexes go left. The ad holder keeps
            // position 3, so it takes the right branch unless RTL flips it.
            boolean isLeft = position % 2 == 0;
            // In right-to-left layouts the columns swap.
            if (PackageUtil.isRTL(mContext)) {
                isLeft = !isLeft;
            }
            if (isLeft) {
                // Skips the update when the outer margin is already doubled, so a rebound view
                // keeps its params without another setLayoutParams call.
                if (layoutParams.leftMargin == mMarginLeft * 2)
                    return;
                layoutParams.setMargins(mMarginLeft * 2, mMarginLeft, mMarginLeft, mMarginLeft);
            } else {
                if (layoutParams.rightMargin == mMarginLeft * 2)
                    return;
                // While the ad is shown, a right-side view with position 3 (the ad cell keeps that
                // number) gets doubled margins on both sides.
                if (isAdViewLoaded && position == 3)
                    layoutParams.setMargins(mMarginLeft * 2, mMarginLeft, mMarginLeft * 2, mMarginLeft);
                else
                    layoutParams.setMargins(mMarginLeft, mMarginLeft, mMarginLeft * 2, mMarginLeft);
            }

            // Each holder writes the params back to the view they were read from.
            if (holder instanceof AdViewHolder)
                ((AdViewHolder) holder).mCardView.setLayoutParams(layoutParams);
            else
                ((ViewHolder) holder).mRecommendIV.setLayoutParams(layoutParams);
        }
    }

    /**
     * Side effect: refreshes mRetainedCount, which onBindViewHolder and the click listeners read.
     * Example: ad shown and 5 items give 2 + 5 = 7 rows: header, items 0 and 1, ad, items 2 to 4.
     */
    @Override
    public int getItemCount() {
        // The reserved count is 2 while the ad cell exists, which needs at least two items.
        mRetainedCount = isAdViewLoaded ? 2 : 1;

        // With no data the list still shows the header, 1 row.
        return mItems == null ? mRetainedCount : mItems.size() + mRetainedCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The default 0 is a theme item; isBigSpan returns true for the positions that get the
        // other two types.
        int viewType = 0;
        if (position == 0)
            viewType = 1;
        else if (isAdViewLoaded && position == 3) {
            viewType = 2;
        }
        return viewType;
    }

    /**
     * Takes the loaded native ad from AdManager. A second load only rebinds cell 3. The first load
     * inserts it if two items exist, which must happen after isAdViewLoaded is set so the counts
     * the RecyclerView reads already include the new row.
     */
    public void onAdLoaded() {
        // The slot is chosen by the Native_recommend ordinal. A missing or not-yet-loaded ad
        // leaves the adapter untouched.
        NativeAd ad = AdManager.getInstance().getFbAd(AdConstants.AdUnit.Native_recommend.ordinal());

        if (ad == null || !ad.isAdLoaded())
            return;

        mNativeAd = ad;
        boolean wasAdViewLoaded = isAdViewLoaded;
        // Position 3 exists only after two items; with fewer, setData places the ad later.
        isAdViewLoaded = mItems != null && mItems.size() >= 2;
        // If the cell already existed only its content changes; if it just appeared, rows from 3
        // on shift down by one, which notifyItemInserted reports. If neither holds, no row is
        // reported.
        if (wasAdViewLoaded) {
            notifyItemChanged(3);
        } else if (isAdViewLoaded) {
            notifyItemInserted(3);
        }

        // The impression event goes out after every accepted load, even when fewer than two items
        // keep the cell hidden.
        AdManager.getInstance().track("adNative", "impression",
                AdManager.mAdMap.get(AdConstants.AdUnit.Native_recommend.ordinal()));
    }

    /**
     * Holds the native ad layout, whose root is a CardView, so mCardView and itemView are the same
     * view.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout mCardView;
        MediaView mMediaView;
        TextView mNativeAdCallToAction;
        AdChoicesView mAdChoicesView;

        ImageView nativeAdIcon;
        TextView nativeAdTitle;
        TextView nativeAdBody;

        public AdViewHolder(View itemView) {
            super(itemView);
            mCardView = (CardView) itemView;
            mMediaView = (MediaView) itemView.findViewById(R.id.native_ad_media);
            mNativeAdCallToAction = (TextView) itemView.findViewById(R.id.nativeAdCallToAction);
            nativeAdIcon = (ImageView) itemView.findViewById(R.id.native_ad_icon);
            nativeAdTitle = (TextView) itemView.findViewById(R.id.native_ad_title);
            nativeAdBody = (TextView) itemView.findViewById(R.id.native_ad_title_des);

            // Binds the ad at creation only if it has already loaded. onBindViewHolder rebinds all
            // of it each time, so a later ad replaces this one.
            if (mNativeAd != null) {
                mNativeAdCallToAction.setText(mNativeAd.getAdCallToAction());
                mNativeAd.getAdCoverImage();
                mMediaView.setNativeAd(mNativeAd);

                nativeAdTitle.setText(mNativeAd.getAdTitle());
                nativeAdBody.setText(mNativeAd.getAdBody());
                NativeAd.downloadAndDisplayImage(mNativeAd.getAdIcon(), nativeAdIcon);

                // Always null in a new holder, so a fresh overlay is created for the current ad.
                if(mAdChoicesView == null){
                    mAdChoicesView = new AdChoicesView(itemView.getContext(), mNativeAd, true);
                }

                ((FrameLayout)itemView).addView(mAdChoicesView);
                mNativeAd.registerViewForInteraction(itemView);

                ViewGroup.MarginLayoutParams layoutParams = (GridLayoutManager.LayoutParams) mCardView.getLayoutParams();

                // mMarginLeft is 0 when no theme holder has set it yet; 4dp is used then.
                if (mMarginLeft == 0)
                    mMarginLeft = DataTools.dp2px(itemView.getContext(), 4);
                // Puts the cell in the left column with a doubled outer margin unless it is
                // already set; onBindViewHolder sets the margins again on each bind.
                if (layoutParams.leftMargin != mMarginLeft * 2) {
                    layoutParams.setMargins(mMarginLeft * 2, mMarginLeft, mMarginLeft, mMarginLeft);
                    mCardView.setLayoutParams(layoutParams);
                }
            }
        }
    }


    /**
     * Adds an AdMob banner to the header and loads it through the Banner_main slot. The preview
     * image that HeaderViewHolder hides becomes visible when the banner loads or fails, or when
     * the 5-second timer runs out, whichever comes first.
     */
    private void setAdmobBannerAd(final ViewGroup headerView) {
        adView = new AdView(mContext);
        // Index 1 puts the banner right after the header's first child.
        headerView.addView(adView, 1);
        AdManager.getInstance().loadAdmobBannerAd(
                AdConstants.AdUnit.Banner_main.ordinal(),
                adView,
                new AdListener() {
                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdLoaded() {
                        ImageView imageView = (ImageView) headerView.findViewById(R.id.keyboard_show);
                        imageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdLoadFailed() {
                        ImageView imageView = (ImageView) headerView.findViewById(R.id.keyboard_show);
                        imageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdStartLoad(boolean isOpenPage) {

                    }
                });

    }

    /**
     * Theme cell holder. Its two listeners map getAdapterPosition to a list index by their own
     * rule: with the ad, positions from 3 on subtract mRetainedCount, and every other position
     * subtracts 1.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        SingleThemeView mRecommendIV;

        public ViewHolder(View itemView) {
            super(itemView);
            mRecommendIV = (SingleThemeView) itemView.findViewById(R.id.iv_recommend);
            mRecommendIV.setOnActionClickListener(new SingleThemeView.OnActionClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.button_action:
                            // getAdapterPosition returns -1 when the holder has no position; the
                            // index then goes negative and the range check drops the click.
                            // Example with the ad: position 5 gives index 3.
                            int position = getAdapterPosition();
                            if (isAdViewLoaded && position >= 3)
                                position -= mRetainedCount;
                            else
                                position -= 1;

                            if (mItems != null && position >= 0 && position < mItems.size()
                                    && !TextUtils.isEmpty(mItems.get(position).downloadUrl)) {
                                GooglePlay.startGooglePlayOrByBrowser(mContext, mItems.get(position).downloadUrl);
                                HashMap<String, String> map = new HashMap<>();
                                // item_id is the one-based list index.
                                map.put("item_id", String.valueOf(position + 1));
                                map.put("name", mContext.getString(R.string.app_name));
                                Tracker.onEvent(mContext, "plugin_apk", "guess_outer_click", map);
                            }
                            break;
                    }
                }
            });
            // Every new theme holder copies its layout's left margin into the adapter-wide unit.
            mMarginLeft = ((LinearLayout.LayoutParams) mRecommendIV.getLayoutParams()).leftMargin;

            mRecommendIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (isAdViewLoaded && position >= 3)
                        position -= mRetainedCount;
                    else
                        position -= 1;

                    if (mItems != null && position >= 0 && position < mItems.size()) {
                        Item item = mItems.get(position);
                        // Items without a package name open nothing and send no event.
                        if (!TextUtils.isEmpty(item.pkgName)) {
                            mContext.startActivity(ThemeDetailActivity.newIntent(mContext, item));

                            HashMap<String, String> map = new HashMap<>();
                            map.put("item_id", String.valueOf(position + 1));
                            map.put("name", mContext.getString(R.string.app_name));

                            Tracker.onEvent(mContext, "plugin_apk", "guess_click", map);
                        }
                    }
                }
            });
        }

    }

    /**
     * Header row: play, activate and more-themes buttons, the keyboard preview image and, in the
     * first holder, the banner.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatButton btnPlay;

        public HeaderViewHolder(final View headerView) {
            super(headerView);
            headerView.findViewById(R.id.play_action).setOnClickListener(this);
            btnPlay = (AppCompatButton) headerView.findViewById(R.id.play_img);
            btnPlay.setOnClickListener(this);
            Button activeButton = (Button) headerView.findViewById(R.id.btn_active);
            activeButton.setText(R.string.activate);
            TextView moreTheme = (TextView) headerView.findViewById(R.id.btn_more_theme);
            activeButton.setOnClickListener(this);
            moreTheme.setOnClickListener(this);

            final ImageView keyboardShow = (ImageView) headerView.findViewById(R.id.keyboard_show);
            if (BuildConfig.STICKER) {
                // Looks up the drawable by name; 0 means the package has none, so the layout's
                // image stays.
                int id = mContext.getResources().getIdentifier("keyboard_preview", "drawable", mContext.getPackageName());
                if (id != 0) {
                    keyboardShow.setImageResource(id);
                }
            }

            // With ads on and a network, the preview is hidden for 5000 ms; INVISIBLE keeps its
            // space in the layout, and the banner listener can show it earlier.
            if (BuildConfig.SHOW_AD && NetworkTools.isNetworkConnected(mContext)) {
                keyboardShow.setVisibility(View.INVISIBLE);
                keyboardShow.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        keyboardShow.setVisibility(View.VISIBLE);
                    }
                }, 5000);
            }
            // Only the first header holder gets the banner, so onDestroy releases every banner.
            if (!isInflate) {
                setAdmobBannerAd((LinearLayout) headerView);
                isInflate = true;
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.play_action:
                case R.id.play_img:
                    // FLAG_ACTIVITY_NEW_TASK lets the launch work even when the view's context is
                    // not an activity.
                    Intent intent = new Intent(view.getContext(), AndroidLauncher.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                    Agent.onEvent(view.getContext(), "popemoji", "play", "click", Collections.<String, String>emptyMap());
                    MobclickAgent.onEvent(view.getContext(), "popemoji", "play");
                    break;
                case R.id.btn_active:
                    // The notification below is cancelled on every click, even with no state set.
                    if (mState != null) {
                        mState.action(mContext);
                        afterAction(mState);
                        Tracker.onEvent(mContext, "active_click");
                    }

                    ActiveNotificationService.cancel(true);
                    break;
                case R.id.btn_more_theme:
                    Intent i = new Intent(mContext, NavigationActivity.class);
                    mContext.startActivity(i);
                    // The interstitial is requested after the new activity starts, with no
                    // listener for its outcome.
                    AdManager.getInstance().showAd(
                            AdConstants.AdUnit.Ins_more.ordinal(),
                            null
                    );
                    Tracker.onEvent(mContext, "more_click");
                    break;
            }
        }

        /**
         * Picks a follow-up by state class; states not listed get nothing. For the three ready
         * states the keyboard starts from the interstitial's onAdClosed callback, so it waits on
         * AdManager calling it; ThemeReadyState only shows the ad.
         */
        private void afterAction(final State state) {
            if (state instanceof EmojiReadyState) {
                AdManager.getInstance().showAd(
                        AdConstants.AdUnit.Ins_active.ordinal(),
                        new SimpleAdListener() {
                            @Override
                            public void onAdClosed() {
                                ((EmojiReadyState) state).startKeyboard(mContext);
                            }
                        }
                );
            } else if (state instanceof SoundReadyState) {
                AdManager.getInstance().showAd(
                        AdConstants.AdUnit.Ins_active.ordinal(),
                        new SimpleAdListener() {
                            @Override
                            public void onAdClosed() {
                                ((SoundReadyState) state).startKeyboard(mContext);
                            }
                        }
                );
            } else if (state instanceof StickerReadyState) {
                AdManager.getInstance().showAd(
                        AdConstants.AdUnit.Ins_active.ordinal(),
                        new SimpleAdListener() {
                            @Override
                            public void onAdClosed() {
                                ((StickerReadyState) state).startKeyboard(mContext);
                            }
                        }
                );
            } else if (state instanceof ThemeReadyState) {
                AdManager.getInstance().showAd(
                        AdConstants.AdUnit.Ins_active.ordinal(),
                        null
                );
            } else if (state instanceof LowVersionState) {
                PackageUtil.gotoGooglePlay(mContext, ((LowVersionState) state).getImePkgName());
            } else if (state instanceof NotInstalledState) {
                // Install guide: Get opens the store page for the IME package. Only btn_get has
                // the listener.
                final View guideLayout = View.inflate(mContext,
                        R.layout.dialog_guide_install_ime, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
                        R.style.MyDialog);
                builder.setView(guideLayout);
                final AlertDialog dialog = builder.create();
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.btn_get:
                                PackageUtil.gotoGooglePlay(mContext, ((NotInstalledState) state).getImePkgName());
                                Tracker.onEvent(mContext, "yes_click");
                                break;
                        }
                        // Dismisses the dialog after any click the listener receives.
                        dialog.dismiss();
                    }
                };
                guideLayout.findViewById(R.id.btn_get).setOnClickListener(listener);
                dialog.show();
                Tracker.onEvent(mContext, "plugin_apk", "keyboardpage_show");
            }
        }

    }

    /**
     * Releases the header banner; the host calls this when it tears down.
     */
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Takes effect on the next activate click; no rebind is triggered.
     */
    public void setState(State state) {
        mState = state;
    }

    /**
     * Matches getItemViewType: true for the header and, while the ad is shown, for position 3;
     * every other position returns false.
     */
    public boolean isBigSpan(int position) {
        if (position == 0) {
            return true;
        } else if (position == 3) {
            return isAdViewLoaded;
        }
        return false;
    }
}
