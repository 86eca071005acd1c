/*
 * Drives the wallpaper tab inside MainActivity. Paging to the tab loads three online wallpapers,
 * and picking the second leaves the locker switch off. Turning the switch on with overlay
 * permission enables the locker and stores the picked address under bg_path. After recreation the
 * test counts online lists, whether held by the activity's fragment manager or as children of
 * MainWallpaperFragment, and expects one. A new pick and switch tap must then store the first
 * wallpaper.
 */
package com.bralerix.plugin.fragment;

import static com.bralerix.plugin.kika.CatalogueServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;

import com.bralerix.plugin.activities.MainActivity;
import com.bralerix.plugin.kika.CatalogueServer;
import com.ikeyboard.theme.CandyLand.R;

import net.afpro.lockerbase.LockConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainWallpaperFragmentTest {
    @Rule
    public final CatalogueServer catalogue = new CatalogueServer();

    @Test
    public void wallpaperTabPicksOnlineWallpaperAndSwitchEnablesLocker() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView grid = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildAt(0);
        waitFor(() -> grid.getChildCount() > 0);
        assertEquals(3, grid.getAdapter().getItemCount());

        grid.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SwitchCompat switchBtn = (SwitchCompat) activity.findViewById(R.id.switch_btn);
        // Picking a wallpaper does not by itself turn the switch on.
        assertFalse(switchBtn.isChecked());

        // Overlay permission is granted just before the tap so the switch can enable the locker.
        ShadowSettings.setCanDrawOverlays(true);
        switchBtn.performClick();
        assertTrue(LockConfig.isLockerEnabled());
        assertEquals(catalogue.server.url("/images/wallpaper_2.png").toString(),
                activity.getSharedPreferences("locker", Context.MODE_PRIVATE).getString("bg_path", null));

        // The recreated tab keeps its one online list.
        controller.recreate();
        int lists = 0;
        for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
            lists += page instanceof WallPaperOnlineFragment ? 1 : 0;
            // A MainWallpaperFragment counts every child fragment it holds, so a list restored
            // twice, in either place, would push the total above one.
            lists += page instanceof MainWallpaperFragment ? page.getChildFragmentManager().getFragments().size() : 0;
        }
        assertEquals(1, lists);
        RecyclerView again = (RecyclerView) ((ViewGroup) controller.get().findViewById(R.id.fragment_container)).getChildAt(0);
        waitFor(() -> again.getChildCount() > 0);
        again.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((SwitchCompat) controller.get().findViewById(R.id.switch_btn)).performClick();
        // activity is the instance from before recreation. Preferences with the same name are
        // shared across the app, though, so it reads the same file.
        assertEquals(catalogue.server.url("/images/wallpaper_1.png").toString(),
                activity.getSharedPreferences("locker", Context.MODE_PRIVATE).getString("bg_path", null));
    }
}
