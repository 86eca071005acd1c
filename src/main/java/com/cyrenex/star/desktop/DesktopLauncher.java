/*
 * Desktop entry point that runs Main in a fixed 480×800 window at 60 frames per second with audio
 * off. The application subclass installs an input handler that adjusts key codes after the default
 * translation. Keys other than Escape pass through unchanged.
 */
package com.cyrenex.star.desktop;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.cyrenex.star.Main;

public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        // Matches the 480×800 logical size that Main reports.
        config.setWindowedMode(480, 800);
        config.setForegroundFPS(60);
        config.disableAudio(true);
        new Lwjgl3Application(new Main(), config) {
            // The desktop has no Back key: Escape stands in for it.
            @Override
            public Lwjgl3Input createInput(Lwjgl3Window window) {
                return new DefaultLwjgl3Input(window) {
                    @Override
                    public int getGdxKeyCode(int lwjglKeyCode) {
                        // The default translation runs first, so the mapping compares libGDX key
                        // codes rather than raw GLFW codes.
                        int keyCode = super.getGdxKeyCode(lwjglKeyCode);
                        return keyCode == Input.Keys.ESCAPE ? Input.Keys.BACK : keyCode;
                    }
                };
            }
        };
    }
}
