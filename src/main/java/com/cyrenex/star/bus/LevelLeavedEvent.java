/*
 * Bus event describing how a level was left: its level and score, milliseconds played and paused,
 * whether it succeeded, and whether Back ended it.
 */
package com.cyrenex.star.bus;

public class LevelLeavedEvent {
    public final int level;
    public final int score;
    public final long playedMs;
    public final long pausedMs;
    public final boolean success;
    public final boolean quitByBack;

    public LevelLeavedEvent(int level, int score, long playedMs, long pausedMs, boolean success, boolean quitByBack) {
        this.level = level;
        this.score = score;
        this.playedMs = playedMs;
        this.pausedMs = pausedMs;
        this.success = success;
        this.quitByBack = quitByBack;
    }
}
