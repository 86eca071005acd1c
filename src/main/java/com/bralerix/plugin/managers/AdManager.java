/*
 * Singleton that holds one loaded ad per unit in sparse arrays and each unit's placement string in
 * mAdMap, all keyed by AdUnit ordinal. loadAd creates an SDK ad for a unit and stores it only once
 * it has loaded. showAd and showFbNativeDialogAd use a stored ad or, lacking one, start a load and
 * report false. Interstitials are taken out when shown and reloaded on dismissal, while a native
 * ad stays stored and is reused. Clicks and shows go to the data-collect Agent through track.
 */
package com.bralerix.plugin.managers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bralerix.datacollect.sdk.Agent;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.AdListener;
import com.bralerix.plugin.fragment.MainThemeFragment;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.ikeyboard.theme.CandyLand.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads and shows the app's ads, keyed by AdConstants.AdUnit ordinal: Native_* units are native
 * ads, Banner_main is a banner, the rest are interstitials.
 */
public class AdManager {
    /** Placement id of each unit, in AdUnit order. */
    private static final int[] PLACEMENTS = {R.string.ad_ins_splash, R.string.ad_ins_active, R.string.ad_ins_more,
            R.string.ad_ins_locker, R.string.ad_native_recommend, R.string.ad_native_back, R.string.ad_native_locker,
            R.string.ad_banner_main};

    /**
     * Holds the placement string for each unit ordinal and is filled by the constructor. It is
     * static and public, so it stays empty until the first getInstance.
     */
    public static Map<Integer, String> mAdMap = new HashMap<>();
    private static AdManager sInstance;

    private final SparseArray<NativeAd> mNativeAds = new SparseArray<>();
    private final SparseArray<InterstitialAd> mInterstitials = new SparseArray<>();
    /**
     * Holds the listener for each interstitial currently on screen, handed back when that ad is
     * dismissed.
     */
    private final SparseArray<AdListener> mShowListeners = new SparseArray<>();

    /**
     * Created lazily; the constructor reads App.getContext, so call this only after App.onCreate
     * has set it.
     */
    public static AdManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdManager();
        }
        return sInstance;
    }

    private AdManager() {
        for (AdConstants.AdUnit unit : AdConstants.AdUnit.values()) {
            // PLACEMENTS must hold an entry for each AdUnit in ordinal order, or this index falls
            // outside the array.
            mAdMap.put(unit.ordinal(), App.getContext().getString(PLACEMENTS[unit.ordinal()]));
        }
        // Starts preloading the splash interstitial as soon as the manager exists.
        loadAd(AdConstants.AdUnit.Ins_splash.ordinal(), null);
    }

    public void loadAd(final int unit, final AdListener listener) {
        final String placement = mAdMap.get(unit);
        // A unit whose enum name begins with Native gets a native ad; any other unit takes the
        // interstitial path.
        if (AdConstants.AdUnit.values()[unit].name().startsWith("Native")) {
            final NativeAd ad = new NativeAd(App.getContext(), placement);
            ad.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onAdLoaded(Ad a) {
                    // Replaces any earlier native ad stored for this unit.
                    mNativeAds.put(unit, ad);
                    if (unit == AdConstants.AdUnit.Native_recommend.ordinal()) {
                        // Only the recommend unit announces its load, by local broadcast.
                        LocalBroadcastManager.getInstance(App.getContext())
                                .sendBroadcast(new Intent(MainThemeFragment.AD_LOAD_SUCCESS_ACTION));
                    }
                    // The listener is optional; null means no callbacks.
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }

                @Override
                public void onAdClicked(Ad a) {
                    track("adNative", "click", placement);
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }
            });
            ad.loadAd();
            return;
        }
        final InterstitialAd ad = new InterstitialAd(App.getContext(), placement);
        ad.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad a) {
                // Stored only once loaded, so a showAd before then finds nothing and starts
                // another load.
                mInterstitials.put(unit, ad);
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad a) {
                track("adInterstitial", "click", placement);
            }

            @Override
            public void onInterstitialDisplayed(Ad a) {
                track("adInterstitial", "show", placement);
            }

            @Override
            public void onInterstitialDismissed(Ad a) {
                // Taken out before the callback, so a showAd called from inside onAdClosed keeps
                // its own new listener.
                AdListener shown = mShowListeners.get(unit);
                mShowListeners.remove(unit);
                if (shown != null) {
                    shown.onAdClosed();
                }
                // The next showAd of this unit gets a fresh ad.
                loadAd(unit, null);
            }
        });
        ad.loadAd();
    }

    /**
     * Shows the unit's interstitial if one is loaded (listener hears its close) and returns true;
     * otherwise starts a load for the next call and returns false.
     */
    public boolean showAd(int unit, AdListener listener) {
        InterstitialAd ad = mInterstitials.get(unit);
        if (ad == null) {
            loadAd(unit, null);
            return false;
        }
        // Removed before showing, so each loaded interstitial is shown at most once.
        mInterstitials.remove(unit);
        // A second show of the same unit before dismissal replaces this listener.
        mShowListeners.put(unit, listener);
        return ad.show();
    }

    /**
     * Fills the dialog's custom view (layout facebook_native_ad) with the unit's native ad and shows
     * it; its close view gets onClose. False, and a new load, when no ad is loaded.
     */
    public boolean showFbNativeDialogAd(int unit, MaterialDialog dialog, DialogInterface.OnDismissListener onDismiss,
                                        View.OnClickListener onClose) {
        NativeAd ad = mNativeAds.get(unit);
        if (ad == null) {
            loadAd(unit, null);
            return false;
        }
        // The dialog's custom view must contain the native ad ids and ad_close.
        View view = dialog.getCustomView();
        bindNativeAd(view, ad);
        view.findViewById(R.id.ad_close).setOnClickListener(onClose);
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
        // Logs the show with the unit's placement as soon as the dialog is shown.
        track("adNative", "show", mAdMap.get(unit));
        return true;
    }

    /**
     * Returns the stored native ad for the unit, or null when none has loaded.
     */
    public NativeAd getFbAd(int unit) {
        return mNativeAds.get(unit);
    }

    /**
     * A card (layout ad_unit_fb) showing the native ad.
     */
    public View getNativeAd(NativeAd ad, Context context) {
        // Inflated with no parent, so the root's layout parameters are left to the caller.
        View view = LayoutInflater.from(context).inflate(R.layout.ad_unit_fb, null);
        bindNativeAd(view, ad);
        return view;
    }

    private void bindNativeAd(View view, NativeAd ad) {
        ((TextView) view.findViewById(R.id.native_ad_title)).setText(ad.getAdTitle());
        ((TextView) view.findViewById(R.id.native_ad_title_des)).setText(ad.getAdBody());
        ((TextView) view.findViewById(R.id.nativeAdCallToAction)).setText(ad.getAdCallToAction());
        NativeAd.downloadAndDisplayImage(ad.getAdIcon(), (ImageView) view.findViewById(R.id.native_ad_icon));
        ((MediaView) view.findViewById(R.id.native_ad_media)).setNativeAd(ad);
        // Registers the whole view with the ad SDK, which then handles taps on it and its
        // children.
        ad.registerViewForInteraction(view);
    }

    /**
     * Sets the unit's placement as the AdMob unit id and forwards load and click events. The
     * listener must not be null, since both callbacks call it directly.
     */
    public void loadAdmobBannerAd(int unit, AdView adView, final AdListener listener) {
        adView.setAdUnitId(mAdMap.get(unit));
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }
        });
        adView.loadAd();
    }

    public void track(String category, String action, String placement) {
        // Passes the category, action and placement to Agent with an empty extras map.
        Agent.onEvent(App.getContext(), category, action, placement, Collections.<String, String>emptyMap());
    }
}
