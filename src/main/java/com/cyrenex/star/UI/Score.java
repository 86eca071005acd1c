/*
 * Label subclass with no added behaviour beyond its constructor.
 */
package com.cyrenex.star.UI;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class Score extends Label {

    public Score(CharSequence text, LabelStyle style) {
        super(text, style);
    }
}
