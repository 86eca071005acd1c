/*
 * Full-screen scene2d group that forms the base of modal dialogs: a tinted panel with a wrapped,
 * centred message near its top. Subclasses call addButton to place fixed-size buttons whose clicks
 * run a Runnable. All positions are in the game's 480×800 logical coordinates.
 */
package com.cyrenex.star.UI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.cyrenex.star.Main;
import com.cyrenex.star.resource.GameResourceManager;

public class BaseDialog extends Group {

    /**
     * Plain region from the menu atlas; each tint call yields a separately coloured drawable, so
     * panel and button states share one texture region.
     */
    protected final TextureRegionDrawable white = new TextureRegionDrawable(GameResourceManager.menuAtlas().findRegion("white"));
    protected final Label message;

    public BaseDialog(String text) {
        // Covers the whole screen so the dialog's bounds span the play area behind the panel.
        setSize(Main.instance.getWidth(), Main.instance.getHeight());
        Image panel = new Image(white.tint(new Color(0.22f, 0.2f, 0.32f, 1)));
        // Panel spans x 40–440 and y 240–580, centred horizontally in a 480-wide screen.
        panel.setBounds(40, 240, 400, 340);
        addActor(panel);
        // Needs GameResourceManager.load to have run, because getBitmapFont returns the font field
        // that load sets.
        message = new Label(text, new Label.LabelStyle(GameResourceManager.getInstance().getBitmapFont(), null));
        message.setFontScale(0.5f);
        message.setWrap(true);
        message.setAlignment(Align.center);
        // Message sits in the top 60 units of the panel, ending at the panel's top edge of 580.
        message.setBounds(60, 520, 360, 60);
        addActor(message);
    }

    /**
     * x and y give the bottom-left corner of a 160×56 button. The button is returned so that
     * subclasses can keep a reference to it.
     */
    protected TextButton addButton(String text, float x, float y, final Runnable onClick) {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.font = GameResourceManager.getInstance().getBitmapFont();
        style.up = white.tint(new Color(0.08f, 0.4f, 0.75f, 1));
        style.down = white.tint(new Color(0.05f, 0.28f, 0.55f, 1));
        style.disabled = white.tint(Color.GRAY);
        TextButton button = new TextButton(text, style);
        button.getLabel().setFontScale(0.45f);
        button.setBounds(x, y, 160, 56);
        // ChangeListener fires when the button is clicked, rather than on raw touch events.
        button.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onClick.run();
            }
        });
        addActor(button);
        return button;
    }
}
