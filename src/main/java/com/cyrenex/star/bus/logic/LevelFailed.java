/*
 * Bus event for a failed level, carrying its number, the score reached and the target.
 */
package com.cyrenex.star.bus.logic;

public class LevelFailed {
    public final int level;
    public final long score;
    public final long target;

    public LevelFailed(int level, long score, long target) {
        this.level = level;
        this.score = score;
        this.target = target;
    }
}
