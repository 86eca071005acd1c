/*
 * Shop-style tile of 40×56 with a 40×40 icon on top and its cost printed in gold-coloured text in
 * the 16-unit strip below. The click listener is attached to the whole group, so a tap on the icon
 * or on the label reaches it.
 */
package com.cyrenex.star.UI;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.cyrenex.star.resource.GameResourceManager;

public class Item extends Group {

    public Item(int cost, TextureAtlas.AtlasRegion icon, ClickListener listener) {
        setSize(40, 56);
        Image image = new Image(icon);
        image.setBounds(0, 16, 40, 40);
        addActor(image);
        Label label = new Label(String.valueOf(cost), new Label.LabelStyle(GameResourceManager.getInstance().getBitmapFont(), null));
        label.setFontScale(0.33f);
        label.setAlignment(Align.center);
        label.setBounds(0, 0, 40, 16);
        label.setColor(1, 0.8f, 0.2f, 1);
        addActor(label);
        addListener(listener);
    }
}
