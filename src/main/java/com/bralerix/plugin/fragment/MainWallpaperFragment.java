/*
 * Shows a lock-screen wallpaper preview, a child WallPaperOnlineFragment for picking wallpapers,
 * and a switch that turns the locker on. The picked URL is held in mCurUrl and is written to the
 * "locker" SharedPreferences key "bg_path" only when the switch is turned on. onCreateView
 * restores the preview from that key or a bundled drawable. Picking a wallpaper turns the switch
 * off, so the user must switch it on again to apply it; on Android M and later, turning it on
 * first requires overlay permission.
 */
package com.bralerix.plugin.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ikeyboard.theme.CandyLand.R;
import com.smartcross.app.LOG;
import com.smartcross.app.Tracker;

import java.util.HashMap;
import java.util.Map;

import net.afpro.lockerbase.LockConfig;

public class MainWallpaperFragment extends BaseMainFragment {
    private LinearLayout mWallpaperContainer;
    private ImageView mWallpaper;
    private SwitchCompat mSwitchBtn;
    private boolean isWallpaperLoaded;
    private SharedPreferences mSpLock;
    private String mCurUrl;
    private WallPaperOnlineFragment mWallPaperOnlineFragment;

    public MainWallpaperFragment() {
    }

    public static MainWallpaperFragment newInstance() {

        MainWallpaperFragment fragment = new MainWallpaperFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_wallpaper, container, false);
        mWallpaper = (ImageView) view.findViewById(R.id.wallpaper_preview);
        mSwitchBtn = (SwitchCompat) view.findViewById(R.id.switch_btn);
        mWallpaperContainer = (LinearLayout) view.findViewById(R.id.fragment_container);
        mWallpaperContainer.removeAllViews();
        isWallpaperLoaded = false;
        // Reset before loadWallpaper, which sets it only when a stored path exists.
        mCurUrl = "";
        // Must be assigned before loadWallpaper and the switch listener, which both read it.
        mSpLock = getActivity().getSharedPreferences("locker", Context.MODE_PRIVATE);
        // Runs before setSwitchBtn, so its setChecked(false) fires with no listener attached.
        loadWallpaper();
        // A failed child-fragment transaction is only printed; the preview and switch are still
        // set up. A child kept or restored from an earlier view creation is not added again.
        try {
            if (getChildFragmentManager().findFragmentById(R.id.fragment_container) == null) {
                mWallPaperOnlineFragment = WallPaperOnlineFragment.newInstance("action_wallpaper_fragment");
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add( R.id.fragment_container, mWallPaperOnlineFragment);
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setSwitchBtn();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void fetch() {
    }

    /**
     * Null or empty URLs are ignored. The listener does nothing when the switch goes off, so the
     * new URL is stored only once the user switches it on again.
     */
    public void onWallpaperSelected(String url) {
        if (!TextUtils.isEmpty(url)) {
            mCurUrl = url;
            mSwitchBtn.setChecked(false);
            setWallpaperPreview(url);
        }
    }

    /**
     * Shows the gray color while loading and on failure; DiskCacheStrategy.SOURCE caches the
     * downloaded source data.
     */
    public void setWallpaperPreview(String url) {
        if (TextUtils.isEmpty(url)) {
            LOG.e("url is invalid");
        } else {
            Glide.with(getContext())
                    .load(url)
                    .placeholder(R.color.default_gray)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.color.default_gray)
                    .into(mWallpaper);
        }
    }

    public void setWallpaperPreview(int res) {
        // 0 is never a valid resource id and is what getIdentifier returns when no match is found.
        if (res == 0) {
            LOG.e("res id is invalid");
        } else {
            Glide.with(getContext())
                    .load(res)
                    .placeholder(R.color.default_gray)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.color.default_gray)
                    .into(mWallpaper);
        }
    }

    public void setSwitchBtn() {
        mSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // Without overlay permission on API 23 and later the switch is turned back
                    // off, which re-enters this listener with false and does nothing. The settings
                    // screen for this package is then opened, and the user has to switch on again
                    // after granting.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getContext())) {
                        mSwitchBtn.setChecked(false);
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                        Toast.makeText(getContext(), R.string.locker_setting_guide, Toast.LENGTH_LONG).show();
                    } else {
                        // An empty mCurUrl keeps any bg_path stored earlier; commit writes it
                        // synchronously.
                        if (!TextUtils.isEmpty(mCurUrl)) {
                            mSpLock.edit().putString("bg_path", mCurUrl).commit();
                        }
                        // TurnOn is counted only if the locker was off, while SetWallpaper is
                        // tracked every time, even with an empty URL.
                        if (!LockConfig.isLockerEnabled()) {
                            Tracker.onEvent(getContext(), "wallpaperSwitch", "TurnOn");
                        }
                        Map<String, String> map = new HashMap<>();
                        map.put("WallpaperUrl", mCurUrl);
                        Tracker.onEvent(getContext(), "LockWallpaper", "SetWallpaper", map);
                        // Enabled only after the isLockerEnabled check above, so that check still
                        // sees the previous state.
                        LockConfig.setLockerEnabled(true);
                    }
                }

            }
        });
    }

    private void loadWallpaper() {
        // A stored bg_path wins over the drawable named locker, looked up by name at run time;
        // with neither, the preview is plain black.
        String currentPath = mSpLock.getString("bg_path", null);
        String defaultPath = "locker";
        int res = getResources().getIdentifier(defaultPath,
                "drawable", getContext().getPackageName());
        if (TextUtils.isEmpty(currentPath)){
            if (res != 0) {
                setWallpaperPreview(res);
            } else {
                mWallpaper.setBackgroundColor(Color.BLACK);
            }
        } else {
            mCurUrl = currentPath;
            // The switch is set off whenever a stored path exists, whatever LockConfig holds.
            mSwitchBtn.setChecked(false);
            setWallpaperPreview(currentPath);
        }
    }

}
