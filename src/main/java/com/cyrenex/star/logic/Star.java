/*
 * Contract for a board cell. addAction and setName match scene2d Actor methods, so an Actor
 * subclass such as NormalStar satisfies them.
 */
package com.cyrenex.star.logic;

import com.badlogic.gdx.scenes.scene2d.Action;

public interface Star {
    void addAction(Action action);

    void setName(String name);

    void setSelected(boolean selected);

    boolean isSelected();

    int getStarId();

    int getI();

    int getJ();

    void setI(int i);

    void setJ(int j);

    void tap();

    void touching();
}
