/*
 * Implemented by overlays that draw themselves, with a dimming layer, outside the normal stage
 * pass.
 */
package com.cyrenex.star;

public interface MaskRenderrer {
    void drawMask();
}
