// Stand-in for the keyboard theme module's StickerReadyState (keyboard installed, sticker pack can be applied).
package com.kika.thememodule.state;

public class StickerReadyState extends ThemeReadyState {
    public StickerReadyState(String imePkgName) {
        super(imePkgName);
    }
}
