/*
 * Full-screen overlay for recolouring a single star. A tap inside the board area maps the touch to
 * a grid cell, highlights that star and reveals five colour swatches. Choosing a swatch recolours
 * the star, charges 15 gold, drops the undo snapshot, closes the overlay and re-runs the
 * end-of-game check.
 */
package com.cyrenex.star.UI;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.cyrenex.star.DataValues;
import com.cyrenex.star.Scene;
import com.cyrenex.star.logic.NormalStar;
import com.cyrenex.star.resource.GameResourceManager;

public class ChangeColor extends Group {

    private final Scene scene;
    private final Group colours = new Group();
    /**
     * The star chosen by the last board tap; it is null until a tap lands on an occupied cell.
     */
    private NormalStar picked;

    public ChangeColor(Scene scene, int screenWidth, int screenHeight) {
        this.scene = scene;
        setSize(screenWidth, screenHeight);
        Label hint = new Label("Pick a star, then a colour", new Label.LabelStyle(GameResourceManager.getInstance().getBitmapFont(), null));
        hint.setFontScale(0.45f);
        hint.setAlignment(Align.center);
        hint.setPosition(screenWidth / 2f, 650, Align.center);
        addActor(hint);
        for (int id = 1; id <= 5; id++) {
            final int starId = id;
            Image colour = new Image(GameResourceManager.menuAtlas().findRegion("star" + id));
            // Swatches are 48 wide and 50 apart. On a 480-wide screen, swatch 1 starts at x 115
            // and swatch 5 at x 315, all at y 580.
            colour.setBounds(screenWidth / 2f - 125 + 50 * (id - 1), 580, 48, 48);
            colour.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    apply(starId);
                }
            });
            colours.addActor(colour);
        }
        // Hidden until a star is picked, so apply cannot run while picked is null.
        colours.setVisible(false);
        addActor(colours);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The board occupies y 70–550, which is ten rows of 48. Swatches at y 580 and the
                // hint above them fall outside this range, so taps on them never pick a cell.
                if (y >= 70 && y < 550) {
                    // The cell is x / 48 for the column and (y − 70) / 48 for the row; a tap at
                    // (100, 200) picks column 2, row 2. An empty cell passes null, which hides the
                    // swatches.
                    pick((NormalStar) scene.getStarList()[(int) x / 48][(int) (y - 70) / 48]);
                }
            }
        });
    }

    private void pick(NormalStar star) {
        // Clears any earlier selection so only the picked star is highlighted.
        scene.clearSelect();
        picked = star;
        if (star != null) {
            star.setSelected(true);
        }
        colours.setVisible(star != null);
    }

    private void apply(int starId) {
        picked.setSelected(false);
        picked.setStarId(starId);
        DataValues.getInstance().addGold(-15);
        // The stored undo snapshot still holds the old colour, so it is discarded.
        scene.getDestroyLogic().clearRevert();
        remove();
        // A new colour can create or remove matching neighbours, so the end-of-game state is
        // checked again.
        scene.checkEndGame();
    }
}
