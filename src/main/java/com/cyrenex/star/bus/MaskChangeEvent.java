/*
 * Bus event whose flag tells whether the mask should be shown.
 */
package com.cyrenex.star.bus;

public class MaskChangeEvent {
    public final boolean mask;

    public MaskChangeEvent(boolean mask) {
        this.mask = mask;
    }
}
