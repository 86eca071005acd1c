/*
 * Runs an endless pulse-then-shake loop on a single view. The scale animation plays forward and
 * back once, and its end starts the shake animation loaded from resources. The shake's end posts a
 * runnable that restarts the scale after 2 seconds, so the cycle repeats by itself once start has
 * been called. cancel ends the loop by clearing the running animation and removing any pending
 * restart.
 */
package com.bralerix.plugin.views;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

import com.ikeyboard.theme.CandyLand.R;

public class BreathAnimator {
    private final View targetView;
    private ScaleAnimation shrink;
    private final Animation shake;

    public BreathAnimator(Context c, int animRes, final View view) {
        this.targetView = view;

        // Scales from 1.0 to 1.05 about the view's centre: the 0.5f pivots are relative to the view
        // itself, half its width and height.
        shrink = new ScaleAnimation(1f, 1.05f, 1f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrink.setDuration(1000);
        shrink.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hands over to the shake once both scale passes are done, so the shake always
                // starts from normal size.
                targetView.startAnimation(shake);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // With REVERSE and a repeat count of 1 the scale plays forward and then backward once: 2 ×
        // 1000 ms, about 2 s, ending back at scale 1.0.
        shrink.setRepeatMode(Animation.REVERSE);
        shrink.setRepeatCount(1);


        shake = AnimationUtils.loadAnimation(c, R.anim.shake);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                int DELAY = 2000;
                // On API 16 and up, postOnAnimationDelayed runs the restart on an animation frame
                // after the delay; older releases fall back to a plain delayed post.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    targetView.postOnAnimationDelayed(updateAnimRunnable, DELAY);
                } else {
                    targetView.postDelayed(updateAnimRunnable, DELAY);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Holds the restart step that the shake's end posts and cancel removes, so the same instance
     * must be used for both.
     */
    private Runnable updateAnimRunnable = new Runnable() {
        @Override
        public void run() {
            if (shrink == null || targetView == null)
                return;

            // Clearing first detaches the finished shake so that the scale animation restarts from
            // its beginning.
            targetView.clearAnimation();
            targetView.setAnimation(shrink);
            targetView.startAnimation(shrink);
        }
    };

    public void start() {
        if (shrink == null || targetView == null) {
            return;
        }

        // Only starts the cycle; after this the listeners keep it running without further calls.
        targetView.setAnimation(shrink);
        targetView.startAnimation(shrink);
    }

    /**
     * Clearing stops whichever animation is running, and the restart that the shake's end posted
     * is removed.
     */
    public void cancel() {
        if (targetView != null) {
            targetView.clearAnimation();
            targetView.removeCallbacks(updateAnimRunnable);
        }
    }
}
