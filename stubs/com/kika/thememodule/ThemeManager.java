// Stand-in for the keyboard theme module's ThemeManager.
package com.kika.thememodule;

import android.content.Context;
import android.content.pm.PackageManager;

import com.kika.thememodule.state.EmojiReadyState;
import com.kika.thememodule.state.LowVersionState;
import com.kika.thememodule.state.NotInstalledState;
import com.kika.thememodule.state.SoundReadyState;
import com.kika.thememodule.state.State;
import com.kika.thememodule.state.StickerReadyState;
import com.kika.thememodule.state.ThemeReadyState;

public class ThemeManager {
    private static ThemeManager sImpl;

    private final Context mContext;
    private final String mImePkgName;
    private final int mImeMinVersion;
    private final boolean mForIkey;
    private final String mThemeType;

    private ThemeManager(Context context) {
        mContext = context;
        mImePkgName = context.getString(id("theme_module_ime_package", "string"));
        mImeMinVersion = context.getResources().getInteger(id("theme_module_ime_min_version", "integer"));
        mForIkey = context.getResources().getBoolean(id("theme_module_for_ikey", "bool"));
        mThemeType = context.getString(id("theme_module_type", "string"));
    }

    private int id(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }

    public static void init(Context context) {
        sImpl = new ThemeManager(context);
    }

    public static ThemeManager getImpl() {
        return sImpl;
    }

    public boolean isForIkey() {
        return mForIkey;
    }

    public State getState() {
        int version;
        try {
            version = mContext.getPackageManager().getPackageInfo(mImePkgName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return new NotInstalledState(mImePkgName);
        }
        if (version < mImeMinVersion) {
            return new LowVersionState(mImePkgName);
        }
        switch (mThemeType) {
            case "emoji":
                return new EmojiReadyState(mImePkgName);
            case "sound":
                return new SoundReadyState(mImePkgName);
            case "sticker":
                return new StickerReadyState(mImePkgName);
            default:
                return new ThemeReadyState(mImePkgName);
        }
    }
}
