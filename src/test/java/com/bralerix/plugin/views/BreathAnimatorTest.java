/*
 * Checks that cancelling a BreathAnimator stops it from starting the animation again. A view
 * subclass counts each startAnimation call. The test lets the animator run for one second, cancels
 * it, then runs five more seconds and expects the count unchanged.
 */
package com.bralerix.plugin.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;

import com.ikeyboard.theme.CandyLand.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class BreathAnimatorTest {

    @Test
    public void cancelDuringThePauseStopsTheCycle() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AtomicInteger starts = new AtomicInteger();
        // Counts each start before passing it on, so the real animation still runs.
        View button = new View(activity) {
            @Override
            public void startAnimation(Animation animation) {
                starts.incrementAndGet();
                super.startAnimation(animation);
            }
        };
        activity.setContentView(button);
        BreathAnimator breath = new BreathAnimator(activity, R.anim.anim_breath, button);

        breath.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Starts seen so far; any restart after cancel would raise the count.
        int started = starts.get();
        breath.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(started, starts.get());
    }
}
