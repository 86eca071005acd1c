// Stand-in for the keyboard theme module's EmojiReadyState (keyboard installed, emoji pack can be applied).
package com.kika.thememodule.state;

public class EmojiReadyState extends ThemeReadyState {
    public EmojiReadyState(String imePkgName) {
        super(imePkgName);
    }
}
