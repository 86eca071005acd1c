// Stand-in for the keyboard theme module's ThemeReadyState (keyboard installed, theme can be applied).
package com.kika.thememodule.state;

import android.content.Context;
import android.content.Intent;

public class ThemeReadyState extends State {
    private final String mImePkgName;

    public ThemeReadyState(String imePkgName) {
        mImePkgName = imePkgName;
    }

    @Override
    public void action(Context context) {
        Intent intent = new Intent("com.kika.thememodule.APPLY_THEME");
        intent.setPackage(mImePkgName);
        intent.putExtra("theme_package", context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void startKeyboard(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(mImePkgName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
