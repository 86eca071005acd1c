/*
 * Centred label that refreshes on every frame from the scene's current selection. It is hidden
 * unless at least two stars are selected, since a single star cannot be removed.
 */
package com.cyrenex.star.UI;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.cyrenex.star.Scene;
import com.cyrenex.star.resource.GameResourceManager;

public class SelectedScoreHint extends Label {

    private final Scene scene;

    public SelectedScoreHint(Scene scene, float x, float y) {
        super("", new LabelStyle(GameResourceManager.getInstance().getBitmapFont(), null));
        this.scene = scene;
        setFontScale(0.5f);
        setAlignment(Align.center);
        setPosition(x, y, Align.center);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        long count = scene.selectedCount();
        setVisible(count >= 2);
        // The text is rebuilt even while the label is hidden, so it is already current when it
        // appears.
        setText(count + " stars " + scene.selectedScore() + " points");
    }
}
