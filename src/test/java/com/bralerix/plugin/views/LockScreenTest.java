/*
 * Drives the lock screen shown by LockConfig.locker.lock() and finds it among the views added to
 * the WindowManager. The first test checks the battery and clock text, that a partial slide moves
 * the gradient with the finger and springs back, and that a full slide removes the window. The
 * second checks that the wallpapers button unlocks the screen and starts WallpaperActivity.
 */
package com.bralerix.plugin.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bralerix.plugin.activities.WallpaperActivity;
import com.ikeyboard.theme.CandyLand.R;

import net.afpro.lockerbase.LockConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    /** The lock screen shown in an overlay window, or null. */
    public static LockScreen shownLockScreen() {
        // Runs pending main-thread work first, so window additions and removals have taken effect
        // before the scan.
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Application.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof LockScreen) {
                return (LockScreen) view;
            }
        }
        return null;
    }

    @Test
    public void lockShowsLockerAndSlidingAcrossUnlocks() {
        // Sticky, so the lock screen can still read the level when it shows; 80 gives "Battery
        // 80%".
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        LockConfig.locker.lock();
        LockScreen lockScreen = shownLockScreen();
        assertEquals("Battery 80%", ((TextView) lockScreen.findViewById(R.id.battery)).getText().toString());
        assertTrue(((TextView) lockScreen.findViewById(R.id.text_clock)).getText().length() > 0);

        View slideBar = lockScreen.findViewById(R.id.slide_bar);
        View gradient = lockScreen.findViewById(R.id.gradientView);
        // The last pixel of the bar; releasing here counts as a full slide.
        float end = slideBar.getWidth() - 1;
        slideBar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1));
        slideBar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, end / 4));
        // The gradient follows the finger's offset from the down point at x = 1. For a 401 px bar,
        // end is 400, the move goes to 100 and the translation is 99.
        assertEquals(end / 4 - 1, gradient.getTranslationX(), 0.01f);
        slideBar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, end / 4));
        // Releasing short of the end resets the gradient and keeps the screen locked.
        assertEquals(0f, gradient.getTranslationX(), 0.01f);
        assertTrue(lockScreen.isAttachedToWindow());

        slideBar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1));
        // Releasing at the end unlocks, so no lock screen window remains.
        slideBar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, end));
        assertNull(shownLockScreen());
    }

    @Test
    public void wallpapersButtonUnlocksAndOpensWallpaperActivity() {
        LockConfig.locker.lock();
        LockScreen lockScreen = shownLockScreen();

        lockScreen.findViewById(R.id.wallpapers).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(lockScreen.isAttachedToWindow());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WallpaperActivity.class.getName(), started.getComponent().getClassName());
    }

    private static MotionEvent touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same moment; y is fixed at 10 and metaState is 0.
        return MotionEvent.obtain(now, now, action, x, 10, 0);
    }
}
