// Stand-in for the keyboard theme module's SoundReadyState (keyboard installed, sound pack can be applied).
package com.kika.thememodule.state;

public class SoundReadyState extends ThemeReadyState {
    public SoundReadyState(String imePkgName) {
        super(imePkgName);
    }
}
