/*
 * Bus event with the level, score, target and gold values, each captured as an int when the
 * give-up button is pressed.
 */
package com.cyrenex.star.bus;

public class GiveUpClickedEvent {
    public final int level;
    public final int score;
    public final int target;
    public final int gold;

    public GiveUpClickedEvent(int level, int score, int target, int gold) {
        this.level = level;
        this.score = score;
        this.target = target;
        this.gold = gold;
    }
}
