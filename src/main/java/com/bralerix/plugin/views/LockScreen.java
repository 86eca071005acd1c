/*
 * A full-screen frame layout used in one of two modes: as the locker itself (asLocker), with
 * slide-to-unlock, a wallpaper entry and a native banner ad, or as a promotion (asAd) that invites
 * the user to turn the locker on. onFinishInflate looks up the child views and sets up the font,
 * clocks and wallpaper, so a mode method may only be called on an instance from inflate or
 * inflateToContent. While attached to a window it shows the battery level from system broadcasts.
 * On detach it stops listening, opens the wallpaper screen if one was requested, and resets the
 * static banner provider, which keeps one native ad across all instances.
 */
package com.bralerix.plugin.views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.NativeAd;
import com.ikeyboard.theme.CandyLand.R;
import com.bralerix.plugin.activities.WallpaperActivity;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.AdListener;
import com.bralerix.plugin.kika.utils.BitmapUtils;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.managers.App;
import com.bralerix.plugin.utils.LockScreenInterstitial;
import com.bralerix.plugin.views.widgets.DigitalClock;
import com.bralerix.plugin.views.widgets.SlideBar;
import com.bralerix.plugin.views.widgets.UnlockSlideView;
import com.smartcross.app.LOG;
import com.smartcross.app.Tracker;

import java.lang.ref.WeakReference;

import net.afpro.lockerbase.LockConfig;
import net.afpro.lockerbase.utils.PhoneUtil;

public class LockScreen extends FrameLayout {
    private ImageView background;
    private LinearLayout textFrame;
    private TextView battery;

    private View action;
    private ImageView close;
    private UnlockSlideView slideToUnLock;

    private SharedPreferences spLock;
    private ImageView wallpapers;
    private Typeface mTypeFace;
    private String layout;

    private static final AdProvider bannerProvider = new AdProvider();

    public LockScreen(Context context) {
        super(context);
    }

    public LockScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The layout's root view must be a LockScreen with id root, or the cast fails.
     */
    public static LockScreen inflateToContent(Activity activity) {
        activity.setContentView(R.layout.lock_screen);
        return (LockScreen) activity.findViewById(R.id.root);
    }

    /**
     * Inflates with no parent, so the caller has to attach the returned view itself.
     */
    public static LockScreen inflate(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (LockScreen) inflater.inflate(R.layout.lock_screen, null, false);
    }

    public void initTextClock() {
        DigitalClock tClock = (DigitalClock) this.findViewById(R.id.text_clock);
        // Both formats are "h:mm", so the hour shows as 1–12 without a leading zero whatever the
        // system 12/24-hour setting.
        tClock.setFormat12Hour("h:mm");
        tClock.setFormat24Hour("h:mm");

        DigitalClock dClock = (DigitalClock) this.findViewById(R.id.text_clock2);
        dClock.setFormat24Hour("MM/dd E");

        setTypeface(tClock);
        setTypeface(dClock);
    }

    public void setTypeface(TextView v) {
        // mTypeFace stays null when the font asset fails to load; the view then keeps its default
        // typeface.
        if (mTypeFace == null || v == null) return;
        v.setTypeface(mTypeFace);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The same "locker" preferences file supplies bg_path to loadWallpaper.
        spLock = getContext().getSharedPreferences("locker", Context.MODE_PRIVATE);
        background = (ImageView) findViewById(com.emoji.pop.blitz.R.id.background);
        textFrame = (LinearLayout) findViewById(R.id.text_frame);
        battery = (TextView) findViewById(R.id.battery);
        action = findViewById(R.id.action);
        wallpapers = (ImageView) findViewById(R.id.wallpapers);
        wallpapers.setImageDrawable(BitmapUtils.getColoredDrawable(getContext(), R.drawable.wallpaper_entrance, R.color.lock_screen_font_color));
        close = (ImageView) findViewById(R.id.close);
        slideToUnLock = (UnlockSlideView) findViewById(R.id.slide_bar);
        slideToUnLock.setChildView(findViewById(R.id.gradientView));
        findViewById(R.id.ads_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the container; the static provider keeps its ad view and can show it
                // again on the next fill.
                findViewById(R.id.ads_container).setVisibility(GONE);
            }
        });
        // Must run before initTextClock and setTypeface(battery), which read mTypeFace.
        try {
            mTypeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/GujaratiMT.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initTextClock();

        loadWallpaper();
        setTypeface(battery);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // center the background at full display size
        int w = PhoneUtil.getDisplayWidth(getContext());
        int h = PhoneUtil.getDisplayHeight(getContext());
        // The background is laid out at display size and centred, so it can overflow this view: a
        // 1080×1920 view on a 1080×2160 display gives offH = (1920 − 2160) / 2 = −120, extending
        // 120 px past the top and the bottom.
        int offW = (right - left - w) / 2;
        int offH = (bottom - top - h) / 2;

        background.layout(offW, offH, offW + w, offH + h);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current level arrives as soon as
        // the receiver is registered.
        getContext().registerReceiver(batteryReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // showWallpaperList only unlocks and sets the flag; the wallpaper screen is started here,
        // once this view has left the window.
        if (wallpaperClicked) {
            gotoWallPaper();
        }

        // The provider is static, so resetting removes the ad view from this container and makes
        // the next fill start a fresh load.
        bannerProvider.resetToInitStep();
        // Matches the registration in onAttachedToWindow; each attach must be followed by exactly
        // one detach.
        getContext().unregisterReceiver(batteryReceiver);
    }

    private boolean wallpaperClicked;
    /**
     * Relies on fields set in onFinishInflate; also preloads the lock screen interstitial and tags
     * tracking events with "LockScreen".
     */
    public LockScreen asLocker() {
        layout = "LockScreen";
        LockScreenInterstitial.instance.load();
        slideToUnLock.setOnTriggerListener(new SlideBar.OnTriggerListener() {
            @Override
            public void onTrigger(int direction) {
                // Any slide direction unlocks.
                LockConfig.locker.unlock();
            }
        });
        slideToUnLock.setVisibility(VISIBLE);
        wallpapers.setVisibility(VISIBLE);
        wallpapers.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onEvent(getContext(), layout, "ClickWallpaper");
                showWallpaperList();
            }
        });
        // Depending on the provider's step, this shows a cached ad, starts a load, or does nothing
        // while a load is pending.
        bannerProvider.fill((ViewGroup) findViewById(R.id.ads_container));
        Tracker.onEvent(getContext(), layout, "Show");
        return this;
    }

    /**
     * Makes the whole view clickable to enable the locker and tags tracking events with
     * "LockScreenPromote"; setLock is run without a null check, while onClose may be null.
     */
    public LockScreen asAd(final Runnable setLock, final Runnable onClose) {
        layout = "LockScreenPromote";
        Tracker.onEvent(getContext(), layout, "Show");
        action.setVisibility(VISIBLE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // From API 23 the locker needs permission to draw over other apps; without it the
                // user is sent to the system settings page for this package and nothing is
                // enabled.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getContext())) {
                    Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    i.setData(Uri.parse("package:" + getContext().getPackageName()));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(i);

                    Toast.makeText(getContext(), R.string.locker_setting_guide, Toast.LENGTH_LONG).show();
                    return;
                }

                Tracker.onEvent(getContext(), layout, "SetLocker");
                LockConfig.setLockerEnabled(true);
                showAd();
                setLock.run();
            }
        });
        battery.setVisibility(GONE);

        close.setVisibility(VISIBLE);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClose != null) {
                    onClose.run();
                }
                Tracker.onEvent(getContext(), layout, "Close");
            }
        });
        // The ad unit string is looked up by name at run time; 0 means no such resource, and the
        // hint shows only when the string exists and is non-empty.
        int adsHintId = getResources().getIdentifier("fb_banner_ad_unit_id_locker", "string", getContext().getPackageName());
        if (adsHintId != 0 && !TextUtils.isEmpty(getResources().getString(adsHintId))) {
            findViewById(R.id.ads_hint).setVisibility(VISIBLE);
        }

        return this;
    }

    private void showAd() {
        // The flag is set before show is tried; this method locks at once only when show returns
        // false.
        App.waitAdForLock = true;
        if (!LockScreenInterstitial.instance.show()) {
            LockConfig.locker.lock();
        }
    }

    private void loadWallpaper() {

        // With no saved path, a drawable named "locker" is used if the package has one, otherwise
        // plain black; a saved path is loaded through Glide with gray placeholder and error
        // images, caching the source data on disk.
        String path = spLock.getString("bg_path", null);
        int imageRes = getResources().getIdentifier("locker", "drawable", getContext().getPackageName());
        if (TextUtils.isEmpty(path)) {

            if (imageRes != 0) {
                background.setBackgroundResource(imageRes);
            } else {
                background.setBackgroundColor(Color.BLACK);
            }
        } else {
            Glide.with(getContext())
                    .load(path)
                    .placeholder(R.color.default_gray)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.color.default_gray)
                    .into(background);
        }
    }

    private void showWallpaperList() {
        // Unlocking removes the lock screen, and onDetachedFromWindow then sees the flag and opens
        // the wallpaper screen.
        LockConfig.locker.unlock();
        wallpaperClicked = true;
    }

    private void gotoWallPaper() {
        Context context = getContext();
        Intent intent = new Intent(context, WallpaperActivity.class);
        // NEW_TASK is required to start an activity from a context that may not be an activity;
        // with CLEAR_TASK, any existing task for it is cleared first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
        // Clearing the flag stops a later detach from opening the wallpaper screen again.
        wallpaperClicked = false;
    }

    private float textFrameMarginLeft = 0;
    private boolean ignoreUp = false;

    private float getTextFrameMarginLeft() {
        return textFrameMarginLeft;
    }

    /**
     * Keeps the float so the exact value reads back, while the layout gets it truncated: 12.7 is
     * stored but applied as a 12 px margin.
     */
    private void setTextFrameMarginLeft(float margin) {
        textFrameMarginLeft = margin;
        MarginLayoutParams p = (MarginLayoutParams) textFrame.getLayoutParams();
        p.leftMargin = (int) margin;
        textFrame.requestLayout();
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing level extra yields −1, which blanks the text instead of showing a negative
            // value.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            if (level < 0) {
                battery.setText("");
            } else {

                battery.setText(getResources().getString(R.string.locker_battery_fmt, level));
            }
        }
    };

    /**
     * Shared by all LockScreen instances through the static field; the container is held weakly,
     * so a discarded lock screen can still be garbage-collected.
     */
    static private class AdProvider {
        private View view = null;
        private int step = STEP_INIT;
        private long loadTime = 0;
        private WeakReference<ViewGroup> container = null;

        private static final int STEP_INIT = 0;
        private static final int STEP_LOADING = 1;
        private static final int STEP_LOADED = 2;

        /**
         * The container is always replaced by the latest one, so a load that finishes later adds
         * its ad to the newest lock screen; while loading, nothing else happens.
         */
        public void fill(ViewGroup container) {
            LOG.e("");
            this.container = new WeakReference<>(container);
            switch (step) {
                case STEP_INIT:
                    LOG.e("STEP_INIT");
                    step = STEP_LOADING;
                    doLoad();
                    break;
                case STEP_LOADED:
                    LOG.e("STEP_LOADED");
                    // a loaded ad is reused for up to 20 minutes
                    if (loadTime > System.currentTimeMillis() - 1200000L) {
                        addToContainer();
                    } else {
                        step = STEP_LOADING;
                        doLoad();
                    }
                    break;
                case STEP_LOADING:
                default:
                    break;
            }
        }

        private void doLoad() {
            LOG.e("");
            // Load success marks the ad loaded and shows it; failure or a click resets to the
            // initial step, and a click also unlocks.
            AdManager.getInstance().loadAd(AdConstants.AdUnit.Native_locker.ordinal(), new AdListener() {
                @Override
                public void onAdLoaded() {
                    step = STEP_LOADED;

                    addToContainer();
                }

                @Override
                public void onAdLoadFailed() {
                    resetToInitStep();

                    LOG.e("");
                }

                @Override
                public void onAdClosed() {
                    LOG.e("");
                }

                @Override
                public void onAdClicked() {
                    LOG.e("");
                    LockConfig.locker.unlock();
                    resetToInitStep();
                }

                @Override
                public void onAdStartLoad(boolean isOpenPage) {

                }
            });
            // The time is stamped when the request is made, not when it completes, so the
            // 20-minute window counts from the request.
            loadTime = System.currentTimeMillis();
        }

        private void addToContainer() {
            LOG.e("");
            // container is set by fill before any load, but its view may already have been
            // collected, which skips adding.
            ViewGroup c = container.get();
            NativeAd nativeAd = AdManager.getInstance().getFbAd(AdConstants.AdUnit.Native_locker.ordinal());
            if (nativeAd == null) {
                // With no ad available, this starts another load and leaves step as it is.
                doLoad();
                return;
            }
            view = AdManager.getInstance().getNativeAd(nativeAd, App.getContext());
            if (null == c || view == null) {
                return;
            }

            LOG.e("");
            ViewParent parent = view.getParent();
            // A view still inside another container, for example that of an earlier lock screen,
            // is moved here at index 0 with 15 px side margins; if it is already in this container
            // it is left in place.
            if (parent != c) {
                if (parent instanceof ViewManager) {
                    ((ViewManager) parent).removeView(view);
                }
                MarginLayoutParams params = new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT);
                params.setMargins(15, 0, 15, 0);
                c.addView(view, 0, params);
            }
            c.setVisibility(VISIBLE);
        }

        /**
         * Removes the ad view from wherever it sits, hides the container and forgets the view, so
         * the next fill loads from scratch.
         */
        private void resetToInitStep() {
            LOG.e("");
            if (view != null) {
                ViewParent parent = view.getParent();
                if (parent != null && parent instanceof ViewManager) {
                    ((ViewManager) parent).removeView(view);
                }
            }
            if (container != null && container.get() != null) {
                ViewGroup c = container.get();
                c.setVisibility(GONE);
            }
            view = null;
            step = STEP_INIT;
        }
    }
}
