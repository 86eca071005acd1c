/*
 * Clears the color buffer to a fixed dark blue before each render call, then passes the frame's
 * delta to onRender.
 */
package com.cyrenex.star.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;

public abstract class AutoClearScreen implements Screen {

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0.1f, 0.12f, 0.2f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        onRender(delta);
    }

    public abstract void onRender(float delta);
}
