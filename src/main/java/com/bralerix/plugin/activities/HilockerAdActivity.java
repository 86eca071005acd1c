/*
 * Inflates the Hilocker promotion layout and wires its get button to that app's store listing.
 */
package com.bralerix.plugin.activities;

import android.os.Bundle;

import com.bralerix.plugin.kika.utils.PackageUtil;
import com.ikeyboard.theme.CandyLand.R;

/**
 * Promotes the Hilocker app; its button opens Hilocker's store page.
 */
public class HilockerAdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hilocker_ad);
        findViewById(R.id.hilocker_get).setOnClickListener(v -> {
            PackageUtil.gotoGooglePlay(this, "com.hilocker");
            // Closing after the store opens means pressing back from the store skips this
            // promotion.
            finish();
        });
    }
}
