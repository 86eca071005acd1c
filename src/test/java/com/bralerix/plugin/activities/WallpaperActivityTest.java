package com.bralerix.plugin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.bralerix.plugin.fragment.WallpaperServer;
import com.bralerix.plugin.views.LockScreen;
import com.bralerix.plugin.views.LockScreenTest;
import com.ikeyboard.theme.CandyLand.R;

import net.afpro.lockerbase.LockConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {
    private MockWebServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = WallpaperServer.start();
    }

    @After
    public void tearDown() throws Exception {
        WallpaperServer.stop(mServer);
    }

    @Test
    public void pickSavesWallpaperLocksAndFinishes() throws Exception {
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        RecyclerView grid = WallpaperServer.awaitGrid(activity.findViewById(R.id.fragment_container));

        grid.getChildAt(0).performClick();

        assertEquals(mServer.url("/img/1.png").toString(),
                activity.getSharedPreferences("locker", Context.MODE_PRIVATE).getString("bg_path", null));
        assertTrue(activity.isFinishing());
        LockScreen lockScreen = LockScreenTest.shownLockScreen();
        assertEquals(android.view.View.VISIBLE, lockScreen.findViewById(R.id.slide_bar).getVisibility());
    }

    @Test
    public void switchTurnsLockerOffOnlyAfterConfirm() {
        LockConfig.setLockerEnabled(true);
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        SwitchCompat switchBtn = (SwitchCompat) activity.findViewById(R.id.switch_btn);

        switchBtn.performClick();
        assertTrue(LockConfig.isLockerEnabled());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(LockConfig.isLockerEnabled());
        assertFalse(switchBtn.isChecked());
    }
}
