package com.bralerix.plugin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;

import com.bralerix.plugin.activities.MainActivity;
import com.ikeyboard.theme.CandyLand.R;

import net.afpro.lockerbase.LockConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MainWallpaperFragmentTest {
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
    public void wallpaperTabPicksOnlineWallpaperAndSwitchEnablesLocker() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView grid = WallpaperServer.awaitGrid(activity.findViewById(R.id.fragment_container));
        assertEquals(2, grid.getAdapter().getItemCount());

        grid.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SwitchCompat switchBtn = (SwitchCompat) activity.findViewById(R.id.switch_btn);
        assertFalse(switchBtn.isChecked());

        ShadowSettings.setCanDrawOverlays(true);
        switchBtn.performClick();
        assertTrue(LockConfig.isLockerEnabled());
        assertEquals(mServer.url("/img/2.png").toString(),
                activity.getSharedPreferences("locker", Context.MODE_PRIVATE).getString("bg_path", null));
    }
}
