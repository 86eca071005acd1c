/*
 * Yes/No confirmation dialog whose left button calls the handler's onLeftClick and whose right
 * button calls onRightClick.
 */
package com.cyrenex.star.UI;

import com.cyrenex.star.DialogHandler;

public class ExitGameDialog extends BaseDialog {

    public ExitGameDialog(String text, final DialogHandler handler) {
        super(text);
        addButton("Yes", 70, 290, new Runnable() {
            @Override
            public void run() {
                handler.onLeftClick();
            }
        });
        addButton("No", 250, 290, new Runnable() {
            @Override
            public void run() {
                handler.onRightClick();
            }
        });
    }
}
