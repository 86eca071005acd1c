/*
 * Image actor for one board cell. It stores its grid column, its row and its colour id, and shows
 * the selection state as transparency. touching selects this star's whole same-coloured group
 * through DestroyLogic. tap then removes the selection, but only when this star is part of it and
 * at least two stars are selected.
 */
package com.cyrenex.star.logic;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.cyrenex.star.Scene;
import com.cyrenex.star.resource.GameResourceManager;

public class NormalStar extends Image implements Star {

    private final Scene scene;
    private int i;
    private int j;
    private int starId;
    private boolean selected;

    public NormalStar(Scene scene, float x, float y, float width, float height, int i, int j, int starId) {
        this.scene = scene;
        this.i = i;
        this.j = j;
        setBounds(x, y, width, height);
        setStarId(starId);
    }

    public void setStarId(int starId) {
        this.starId = starId;
        // Texture region names are "star" followed by the colour id; each call builds a new
        // drawable from the menu atlas.
        setDrawable(new TextureRegionDrawable(GameResourceManager.menuAtlas().findRegion("star" + starId)));
    }

    @Override
    public int getStarId() {
        return starId;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        // Selected stars are drawn at half opacity.
        setColor(1, 1, 1, selected ? 0.5f : 1);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public int getI() {
        return i;
    }

    @Override
    public int getJ() {
        return j;
    }

    @Override
    public void setI(int i) {
        this.i = i;
    }

    @Override
    public void setJ(int j) {
        this.j = j;
    }

    @Override
    public void tap() {
        // A lone star, or a tap on an unselected star, does nothing.
        if (selected && scene.selectedCount() >= 2) {
            scene.getDestroyLogic().destroy();
        }
    }

    @Override
    public void touching() {
        // Clears any earlier selection so that only one group is highlighted at a time.
        scene.clearSelect();
        for (Star star : scene.getDestroyLogic().findGroup(this)) {
            star.setSelected(true);
        }
    }
}
