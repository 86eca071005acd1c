/*
 * Covers the wallpaper picker. Picking the first online wallpaper stores its address under bg_path
 * in the "locker" preferences, finishes the picker and shows the lock screen. Turning the switch
 * off leaves the locker on until the confirm dialog's positive button is tapped. Recreating the
 * activity still leaves exactly one list in the fragment container.
 */
package com.bralerix.plugin.activities;

import static com.bralerix.plugin.kika.CatalogueServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.bralerix.plugin.kika.CatalogueServer;
import com.bralerix.plugin.views.LockScreen;
import com.bralerix.plugin.views.LockScreenTest;
import com.ikeyboard.theme.CandyLand.R;

import net.afpro.lockerbase.LockConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {
    @Rule
    public final CatalogueServer catalogue = new CatalogueServer();

    @Test
    public void pickSavesWallpaperLocksAndFinishes() throws Exception {
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        // The picker's list is the first child of fragment_container.
        RecyclerView grid = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildAt(0);
        // Pumps the main looper until the catalogue reply has been bound into at least one row.
        waitFor(() -> grid.getChildCount() > 0);

        grid.getChildAt(0).performClick();

        // The expected value is built from this server's own address, since the rule serves the
        // catalogue with {base} replaced by that address.
        assertEquals(catalogue.server.url("/images/wallpaper_1.png").toString(),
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
        // Clicking the switch only opens the confirm dialog and leaves the setting unchanged.
        assertTrue(LockConfig.isLockerEnabled());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Runs the work posted by the positive button's tap before the locker state and the switch
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(LockConfig.isLockerEnabled());
        assertFalse(switchBtn.isChecked());
    }

    @Test
    public void recreatedPickerKeepsOneWallpaperList() {
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().recreate().get();
        // Exactly one child shows that recreation did not add a second list beside the one
        // restored from saved state.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildCount());
    }
}
