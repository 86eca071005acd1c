/*
 * Bus subscriber registered by Main that turns preparation events into follow-up events.
 * PrepareNextLevel leads straight to NextLevel. PrepareRetryLevel leads to RetryLevel after the
 * delay it carries. canRetryLevel combines the current Scene's result with the stored retry count.
 */
package com.cyrenex.star.logic;

import com.badlogic.gdx.utils.Timer;
import com.cyrenex.star.DataValues;
import com.cyrenex.star.Main;
import com.cyrenex.star.Scene;
import com.cyrenex.star.bus.logic.NextLevel;
import com.cyrenex.star.bus.logic.PrepareNextLevel;
import com.cyrenex.star.bus.logic.PrepareRetryLevel;
import com.cyrenex.star.bus.logic.RetryLevel;
import com.squareup.otto.Subscribe;

public class GameLogic {

    /**
     * A retry is allowed after success, or while the stored count is 0, 1 or 2.
     */
    private static final int MAX_RETRIES = 3;

    public boolean canRetryLevel() {
        // Requires the current screen to be a Scene, because of the cast.
        return ((Scene) Main.instance.getScreen()).success() || DataValues.getInstance().getRetryCount() < MAX_RETRIES;
    }

    @Subscribe
    public void onPrepareNextLevel(PrepareNextLevel event) {
        Main.instance.bus.post(new NextLevel());
    }

    @Subscribe
    public void onPrepareRetryLevel(PrepareRetryLevel event) {
        // The delay is in seconds, which lets GameOverDialog's fade run before RetryLevel is
        // posted.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                Main.instance.bus.post(new RetryLevel());
            }
        }, event.duration);
    }
}
