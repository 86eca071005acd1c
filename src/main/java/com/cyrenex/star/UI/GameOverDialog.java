/*
 * Result dialog shown when a level ends. success == 1 counts as a completed level and any other
 * value as a failure; the value sets the message, the button labels and whether a gold reward
 * label appears. The left button passes straight to the handler. The right button first disables
 * input and starts a fade-out.
 */
package com.cyrenex.star.UI;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cyrenex.star.DataValues;
import com.cyrenex.star.DialogHandler;
import com.cyrenex.star.Main;
import com.cyrenex.star.Scene;

public class GameOverDialog extends BaseDialog {

    /**
     * Length of the right button's fade-out, in seconds.
     */
    public static final float duration = 0.5f;

    private final Button btnRight;

    public GameOverDialog(int success, final DialogHandler handler) {
        super(success == 1 ? "Level complete!" : "Target not reached");
        addButton(success == 1 ? "Menu" : "Give up", 70, 290, new Runnable() {
            @Override
            public void run() {
                handler.onLeftClick();
            }
        });
        btnRight = addButton(success == 1 ? "Next" : "Retry", 250, 290, new Runnable() {
            @Override
            public void run() {
                // Blocks further taps while the fade runs, so onRightClick is not triggered twice.
                setTouchable(Touchable.disabled);
                addAction(Actions.fadeOut(duration));
                handler.onRightClick();
            }
        });
        if (success == 1) {
            // Reuses the reward label owned by the current screen, which must be a Scene. Adding
            // it here moves it into this dialog.
            Label reward = ((Scene) Main.instance.getScreen()).levelCompleteReward;
            reward.setText("+" + DataValues.LEVEL_REWARD + " gold");
            addActor(reward);
        }
    }

    public Button getBtnRight() {
        return btnRight;
    }
}
