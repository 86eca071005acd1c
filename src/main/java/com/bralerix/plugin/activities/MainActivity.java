/*
 * Hosts the home screen: a ViewPager with a themes page and, when hasLocker holds, a wallpaper
 * page; tabs are shown only when there are two pages. onCreate builds the views and then passes
 * the launch intent through onNewIntent, so a SmartCross launch is handled the same way as a later
 * one. The isShowAlert flag that path sets makes onStart skip the splash interstitial once.
 * onPostCreate preloads ad units that are shown later. The back key runs a small state machine in
 * backTime: a first press may open a promo screen or a native ad dialog, and a later press
 * finishes.
 */
package com.bralerix.plugin.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ikeyboard.theme.CandyLand.R;
import com.kika.thememodule.ThemeManager;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.fragment.MainThemeFragment;
import com.bralerix.plugin.fragment.MainWallpaperFragment;
import com.bralerix.plugin.fragment.WallPaperOnlineFragment;
import com.bralerix.plugin.kika.common.service.HandlerService;
import com.bralerix.plugin.kika.utils.PackageUtil;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.managers.DataCenter;
import com.bralerix.plugin.services.ActiveNotificationService;
import com.bralerix.plugin.utils.SilentPushUtils;
import com.smartcross.app.SmartCross;
import com.smartcross.app.Tracker;
import com.smartcross.app.models.PushMsgContentSmartCrossList;

import java.util.HashMap;
import java.util.Map;

import net.afpro.lockerbase.LockConfig;

public class MainActivity extends BaseActivity implements WallPaperOnlineFragment.OnFragmentInteractionListener {

    /**
     * Native ad dialog built once in onCreate and reused by the back-key flow; onPause dismisses
     * it so it does not stay up while the activity is hidden.
     */
    private MaterialDialog mAdDialog;


    /**
     * Back-key state: 0 means the next press is a first press, and any other value means the next
     * press finishes. The ad dialog's dismiss listener sets it to 1 and resets it to 0 after 5
     * seconds.
     */
    public int backTime;
    private MainFragmentAdapter mMainFragmentAdapter;
    private MainThemeFragment mMainThemeFragment;
    private MainWallpaperFragment mMainWallPaperFragment;

    /**
     * Static, so it is shared by every instance; onCreate and onDestroy both reset it to false.
     */
    public static boolean isShowAd = false;



    //app_bar
    AppBarLayout mAppBarLayout;
    TabLayout mTabLayout;
    ViewPager mViewPager;
    CoordinatorLayout mRootLayout;
    public View mContentView;

    /**
     * Set true by a SmartCross intent whose showAlert extra is true or absent; onStart then skips
     * the splash ad once and clears the flag.
     */
    private boolean isShowAlert=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so the no-title and fullscreen
        // setup comes ahead of super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // The inflated root is kept in mContentView because onNewIntent passes it to
        // SmartCross.show.
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_main,null);
        setContentView(mContentView);

        mAdDialog = new MaterialDialog.Builder(this).customView(R.layout.facebook_native_ad, false).build();
        mRootLayout = (CoordinatorLayout) findViewById(R.id.root_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);

        mMainFragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager(), this);
        // With at most two pages, a limit of 1 keeps both page fragments alive while either is
        // shown.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(mMainFragmentAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateMainUi(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Must follow setupWithViewPager, since the tabs it customizes are created from the
        // adapter's pages.
        setTitle();
        updateMainUi(0);


        // Reset here as well as in onDestroy because the field is static and can keep a value from
        // an earlier instance.
        isShowAd = false;
        // Runs the launch intent through the same path as later intents. This happens before
        // onStart, so a SmartCross launch sets isShowAlert in time to suppress the splash ad.
        onNewIntent(getIntent());

        // A SecurityException from scheduling is printed and otherwise ignored, so the home screen
        // still opens.
        try {
            ActiveNotificationService.trySchedule();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Starts loading these units early; Native_back is the one the back-key dialog later
        // shows.
        AdManager.getInstance().loadAd(AdConstants.AdUnit.Ins_active.ordinal(), null);
        AdManager.getInstance().loadAd(AdConstants.AdUnit.Native_recommend.ordinal(), null);
        AdManager.getInstance().loadAd(AdConstants.AdUnit.Ins_more.ordinal(), null);
        AdManager.getInstance().loadAd(AdConstants.AdUnit.Native_back.ordinal(), null);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        track("user_open_homepage");
        // Only an openType of exactly "SmartCross" triggers the alert; any other or missing value
        // just records the homepage open.
        if (intent != null) {
            String openType = intent.getStringExtra("openType");
            if (!TextUtils.isEmpty(openType) && "SmartCross".equals(openType)) {
                track("smart_cross_open_homepage");
                isShowAlert=intent.getBooleanExtra("showAlert",true);
                String intentData = intent.getStringExtra("data");
                // The "data" extra is parsed as JSON into the push message list with the shared
                // Gson instance from DataCenter.
                PushMsgContentSmartCrossList pushMsgContentSmartCrossList
                        = DataCenter.getInstance().getGson().fromJson(intentData, PushMsgContentSmartCrossList.class);
                SmartCross.show(this, pushMsgContentSmartCrossList,mContentView);

            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Worked case: a SmartCross launch without a showAlert extra sets isShowAlert to true, so
        // the first onStart shows no splash ad and clears the flag, and the next onStart shows it.
        if(!isShowAlert){
            AdManager.getInstance().showAd(AdConstants.AdUnit.Ins_splash.ordinal(), null);
        }else{
            isShowAlert=false;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Tracker.onEvent(this, "plugin_apk", "homepage_show");

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdDialog.isShowing()) {
            mAdDialog.dismiss();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if(!isShowAlert){
            isShowAlert=false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowAd = false;
        // Stores the last-use time through SilentPushUtils and then releases the shared DataCenter
        // singleton.
        SilentPushUtils.setLastUsedTime(this);
        DataCenter.getInstance().releaseAll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super, so its default handling does not finish the activity; this
        // method alone decides. Other keys, such as volume, keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // First press: counts it, then takes the first matching path. If a "locker" drawable
            // exists (getIdentifier returns 0 when it does not) and the locker is off, the locker
            // promo opens. Otherwise, if a "wallpaper" drawable exists and com.hilocker is not
            // installed, its promo opens. Otherwise the back native ad is tried. In every case
            // backTime is now at least 1, so the next press finishes.
            if (backTime == 0) {
                Tracker.onEvent(this, "back_pressed");
                backTime++;
                int lockerId = getResources().getIdentifier("locker", "drawable", getPackageName());
                int wallpaperId = getResources().getIdentifier("wallpaper", "drawable", getPackageName());

                if (lockerId != 0 && !LockConfig.isLockerEnabled()) {
                    startActivity(new Intent(this, LockerAdActivity.class));
                } else if (wallpaperId != 0 && !PackageUtil.isPackageInstalled(this, "com.hilocker")) {
                    startActivity(new Intent(this, HilockerAdActivity.class));
                } else {
                    // When the ad is shown, backTime goes to 2. Dismissing the dialog sets it to 1
                    // and posts a reset to 0 after 5000 ms, so a back press within 5 seconds of
                    // dismissal finishes, while a later one starts the first-press flow again. The
                    // click listener passed in finishes the activity directly.
                    if(AdManager.getInstance().showFbNativeDialogAd(AdConstants.AdUnit.Native_back.ordinal(), mAdDialog, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            backTime = 1;
                            HandlerService.getInstance().getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    backTime = 0;
                                }
                            }, 5000);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })){
                        backTime++;
                    }
                }
            } else {
                // Any press after the first resets the counter and closes the activity.
                backTime = 0;
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Every action is sent under the same SmartCross category and homepage_show label, told apart
     * only by the "action" map entry.
     */
    public void track(String action) {
        Map<String, String> customMap = new HashMap<>();
        customMap.put("action", action);
        Tracker.onEvent(this, "SmartCross", "homepage_show", customMap);
    }

    @Override
    public void onWallpaperSelected(String bigImgUrl) {
        // Null until the wallpaper page has been created by getItem or attached, so a selection
        // arriving earlier is dropped.
        if (mMainWallPaperFragment != null) {
            mMainWallPaperFragment.onWallpaperSelected(bigImgUrl);
        }
    }

    /** Also keeps the wallpaper page that a recreated activity gets back without getItem. */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof MainWallpaperFragment) {
            mMainWallPaperFragment = (MainWallpaperFragment) fragment;
        }
    }

    public static CharSequence getTitle(Context context, int position) {
        // Any position other than 1 falls back to the theme title, matching getItem's default.
        switch (position) {
            case 0:
                return context.getString(R.string.title_theme);
            case 1:
                return context.getString(R.string.title_wallpaper);
            default:
                return context.getString(R.string.title_theme);
        }
    }

    private void updateMainUi(int position) {
        // Called from onPageSelected, where the page is already current, so there it changes
        // nothing; from onCreate it selects the first page.
        mViewPager.setCurrentItem(position);
    }

    private void setTitle() {
        // With a locker, both tabs get the tab_icon layout with white text, and the wallpaper tab
        // gets a red dot. getTabAt(1) exists here because getCount returns 2 whenever hasLocker is
        // true. Without a locker, the bar holding the single tab is hidden.
        if (hasLocker()) {
            View tabThemes = View.inflate(this, R.layout.tab_icon, null);
            View tabWallpaper = View.inflate(this, R.layout.tab_icon, null);
            TextView themes = (TextView) tabThemes.findViewById(R.id.tab_text);
            TextView wallpaper = (TextView) tabWallpaper.findViewById(R.id.tab_text);
            ImageView icon = (ImageView) tabWallpaper.findViewById(R.id.tab_icon);
            themes.setText(R.string.title_theme);
            themes.setTextColor(getResources().getColor(R.color.white));
            wallpaper.setText(R.string.title_wallpaper);
            wallpaper.setTextColor(getResources().getColor(R.color.white));
            icon.setImageResource(R.drawable.dot_red);
            TabLayout.Tab tab = mTabLayout.getTabAt(0);
            TabLayout.Tab tab2 = mTabLayout.getTabAt(1);
            tab.setCustomView(tabThemes);
            tab2.setCustomView(tabWallpaper);
        } else {
            mTabLayout.setVisibility(View.GONE);
        }
    }

    public boolean hasLocker() {
        // getIdentifier returns 0 when no drawable named "locker" is packaged, so this is true
        // only when isForIkey() is false and that drawable ships with the app.
        int lockerId = getResources().getIdentifier("locker", "drawable", getPackageName());
        return !ThemeManager.getImpl().isForIkey() &&
                lockerId != 0;
    }


    public int getCount() {
        // Page count shared by the adapter and the tab setup: 2 with a locker, otherwise 1.
        return hasLocker() ? 2 : 1;
    }

    /**
     * Pager adapter whose pages are cached in the activity's fields, so getItem returns the same
     * fragment instance for a position while the activity lives.
     */
    class MainFragmentAdapter extends FragmentStatePagerAdapter {

        private Context mContext;

        public MainFragmentAdapter(FragmentManager fm, Context context) {
            super(fm);
            mContext = context;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 and any unknown position give the themes page.
            switch (position) {
                case 0:
                default:
                    if (mMainThemeFragment == null) {
                        mMainThemeFragment = MainThemeFragment.newInstance();
                    }
                    return mMainThemeFragment;
                case 1:
                    if (mMainWallPaperFragment == null) {
                        mMainWallPaperFragment = MainWallpaperFragment.newInstance();
                    }
                    return mMainWallPaperFragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTitle(mContext, position);
        }

        @Override
        public int getCount() {
            // Delegates to the activity so the page count and hasLocker cannot disagree.
            return MainActivity.this.getCount();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only delegates; the activity's cached field still holds the fragment, so getItem
            // later hands back the same instance.
            super.destroyItem(container, position, object);
        }
    }

}
