/*
 * Bus event carrying the number of the level being started.
 */
package com.cyrenex.star.bus.logic;

public class LevelBeginEvent {
    public final int level;

    public LevelBeginEvent(int level) {
        this.level = level;
    }
}
