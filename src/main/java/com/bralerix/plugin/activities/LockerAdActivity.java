/*
 * Starts loading the lock-screen interstitial, then fills the content with a LockScreen in ad mode
 * whose two callbacks both just close the activity.
 */
package com.bralerix.plugin.activities;

import android.app.Activity;
import android.os.Bundle;

import com.bralerix.plugin.utils.LockScreenInterstitial;
import com.bralerix.plugin.views.LockScreen;

/**
 * Locker promotion opened from the home screen's back press.
 */
public class LockerAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Runnable finish = this::finish;
        LockScreenInterstitial.instance.load();
        LockScreen.inflateToContent(this).asAd(finish, finish);
    }
}
