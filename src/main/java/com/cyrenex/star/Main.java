/*
 * Game entry point, shared by the launchers. The constructor publishes the instance through a
 * static field, which other classes read to reach the bus, the logic and the current screen.
 * create registers GameLogic on the event bus, captures Back, loads shared resources, and opens a
 * Scene that is told whether an autosave file exists.
 */
package com.cyrenex.star;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.cyrenex.star.logic.GameLogic;
import com.cyrenex.star.logic.StarSaveEntity;
import com.cyrenex.star.resource.GameResourceManager;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class Main extends Game {

    public static Main instance;

    /**
     * ThreadEnforcer.ANY lets events be posted from any thread, not only the render thread.
     */
    public final Bus bus = new Bus(ThreadEnforcer.ANY);
    public final GameLogic logic = new GameLogic();

    public Main() {
        instance = this;
    }

    public int getWidth() {
        return 480;
    }

    public int getHeight() {
        return 800;
    }

    @Override
    public void create() {
        // GameLogic's @Subscribe methods receive nothing until it is registered here.
        bus.register(logic);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // Loads the font before any screen or dialog is built, since they read it from the
        // resource manager.
        GameResourceManager.getInstance().load();
        setScreen(new Scene(StarSaveEntity.createAutoSave().exists()));
    }

    @Override
    public void dispose() {
        super.dispose();
        GameResourceManager.getInstance().dispose();
    }
}
