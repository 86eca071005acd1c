/*
 * Two-button callback contract; dialogs run onLeftClick for their left button and onRightClick for
 * their right one.
 */
package com.cyrenex.star;

public interface DialogHandler {
    void onLeftClick();

    void onRightClick();
}
