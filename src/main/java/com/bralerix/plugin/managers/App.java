/*
 * Application entry point that stores itself as the global context before anything reads
 * App.getContext. It then sets up the theme and locker modules, with the locker built from
 * LockScreen, and creates DataCenter so the recommend fetch starts at launch.
 */
package com.bralerix.plugin.managers;

import android.app.Application;
import android.content.Context;

import com.bralerix.plugin.views.LockScreen;
import com.kika.thememodule.ThemeManager;

import net.afpro.lockerbase.LockConfig;

public class App extends Application {
    private static Context sContext;
    /**
     * Read and cleared by LockScreenInterstitial; true means a lock is waiting for the locker ad
     * to close.
     */
    public static boolean waitAdForLock;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        ThemeManager.init(this);
        LockConfig.init(this, context -> LockScreen.inflate(context).asLocker());
        DataCenter.getInstance();
    }
}
