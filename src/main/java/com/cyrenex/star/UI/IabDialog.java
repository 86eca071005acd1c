/*
 * Gold shop overlay with two purchase buttons, a rewarded-video button and a close button. Gold is
 * granted only when Billing.purchase returns true or when the video's completion callback runs,
 * and the message line reports each result. The dialog skips the normal draw pass and is drawn
 * through drawMask, which dims the screen and then draws the dialog on top.
 */
package com.cyrenex.star.UI;

import com.android.billing.Billing;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.cyrenex.star.DataValues;
import com.cyrenex.star.MaskRenderrer;
import com.rewardedvideo.RewardedVideo;

public class IabDialog extends BaseDialog implements MaskRenderrer {

    /**
     * Read once, when the dialog is constructed.
     */
    public boolean hasVideoAd = RewardedVideo.hasVideoAd();

    public IabDialog() {
        super("Get more gold");
        addButton("100 gold", 70, 380, new Runnable() {
            @Override
            public void run() {
                buy(100);
            }
        });
        addButton("300 gold", 250, 380, new Runnable() {
            @Override
            public void run() {
                buy(300);
            }
        });
        addButton("Video +20", 70, 290, new Runnable() {
            @Override
            public void run() {
                // Gold is added only inside the callback, so the video must finish before the 20
                // gold is granted.
                RewardedVideo.show(new Runnable() {
                    @Override
                    public void run() {
                        reward(20);
                    }
                });
            }
        });
        addButton("Close", 250, 290, new Runnable() {
            @Override
            public void run() {
                remove();
            }
        });
    }

    private void buy(int gold) {
        if (Billing.purchase()) {
            reward(gold);
        } else {
            message.setText("Payment not completed");
        }
    }

    private void reward(int gold) {
        DataValues.getInstance().addGold(gold);
        message.setText("+" + gold + " gold");
    }

    /**
     * Left empty so the stage's normal pass does not draw the dialog; drawMask draws it instead.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
    }

    @Override
    public void drawMask() {
        // Needs the dialog to be on a stage. It runs its own begin/end, so it must be called while
        // the batch is not already drawing.
        Batch batch = getStage().getBatch();
        batch.begin();
        // A black tint at 0.6 alpha over the white region darkens everything beneath the dialog.
        batch.setColor(0, 0, 0, 0.6f);
        white.draw(batch, 0, 0, getWidth(), getHeight());
        // Resets the tint so the panel and buttons are drawn in their own colours.
        batch.setColor(Color.WHITE);
        super.draw(batch, 1);
        batch.end();
    }
}
