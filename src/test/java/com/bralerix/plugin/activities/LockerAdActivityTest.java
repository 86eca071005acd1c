/*
 * Checks the promo screen that Back on the main screen opens. With overlay permission, a tap
 * enables the locker, finishes the promo, shows the lock screen and logs a locker interstitial.
 * Without the permission, a tap opens the overlay settings with a guide toast, and the close
 * button then finishes the promo. openPromoFromBackPress drives the steps both tests share.
 */
package com.bralerix.plugin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.views.LockScreenTest;
import com.ikeyboard.theme.CandyLand.R;

import net.afpro.lockerbase.LockConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LockerAdActivityTest {

    /**
     * Sends a single Back key-down to a fresh MainActivity and requires the next started activity
     * to be LockerAdActivity. It then starts that same intent and requires the action view to be
     * visible before returning the promo.
     */
    private static LockerAdActivity openPromoFromBackPress() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LockerAdActivity.class.getName(), intent.getComponent().getClassName());
        LockerAdActivity promo = Robolectric.buildActivity(LockerAdActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, promo.findViewById(R.id.action).getVisibility());
        return promo;
    }

    @Test
    public void backPressPromoTapEnablesLockerAndLocks() throws Exception {
        // as in a freshly started app, where no interstitial has been loaded yet
        Field adManager = AdManager.class.getDeclaredField("sInstance");
        // The field is private, so reflection is needed. Because it is static, set takes a null
        // target.
        adManager.setAccessible(true);
        adManager.set(null, null);
        // Only this test grants overlay permission. The other test keeps Robolectric's default,
        // which takes the settings branch.
        ShadowSettings.setCanDrawOverlays(true);
        LockerAdActivity promo = openPromoFromBackPress();

        promo.findViewById(R.id.root).performClick();

        assertTrue(LockConfig.isLockerEnabled());
        assertTrue(promo.isFinishing());
        assertNotNull(LockScreenTest.shownLockScreen());
        // Interstitial shows are read from the "Agent" log tag, and the message prefix names the
        // unit that was shown.
        assertTrue(ShadowLog.getLogsForTag("Agent").stream().anyMatch(l -> l.msg.startsWith("adInterstitial/show/home_ins_locker")));
    }

    @Test
    public void tapWithoutOverlayPermissionOpensSettingsAndCloseFinishes() {
        LockerAdActivity promo = openPromoFromBackPress();

        promo.findViewById(R.id.root).performClick();

        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // The expected toast text is read from the string resource, so the check follows any
        // change to that text.
        assertEquals(promo.getString(R.string.locker_setting_guide), ShadowToast.getTextOfLatestToast());
        promo.findViewById(R.id.close).performClick();
        assertTrue(promo.isFinishing());
    }
}
