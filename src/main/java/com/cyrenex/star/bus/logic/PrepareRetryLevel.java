/*
 * Asks GameLogic to post RetryLevel after duration seconds.
 */
package com.cyrenex.star.bus.logic;

public class PrepareRetryLevel {
    public final float duration;

    public PrepareRetryLevel(float duration) {
        this.duration = duration;
    }
}
