/*
 * Runs the star game inside one libGDX headless application shared by every test class in the JVM.
 * start installs proxies: GL calls return dummy values, while the application, files and input
 * proxies record exit, back-key catching and the input processor, and send internal and local
 * files to the assets and temp folders. Graphics is a fixed 480x800 mock. The render loop drives
 * Main.instance and keeps any throwable, and call posts work to that loop, waits for it and
 * rethrows a kept failure. Board helpers write the autosave and restart the game, and UI helpers
 * search the stage and tap through the captured input processor.
 */
package com.cyrenex.star;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cyrenex.star.logic.Star;
import com.cyrenex.star.logic.StarSaveEntity;
import com.squareup.otto.DeadEvent;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Runs the game headless (see GAME-RUN.md) on one shared application; assets come from src/main/assets. */
final class GameHarness {

    /**
     * Bus events that had no subscriber, added by the DeadEvent listener in restart on the render
     * thread and read by tests on their own thread.
     */
    static final List<Object> events = new CopyOnWriteArrayList<Object>();
    /**
     * Set when the game calls exit on the application proxy; board clears it.
     */
    static volatile boolean exited;
    /**
     * True when the last setCatchKey call asked to catch the back key.
     */
    static volatile boolean backCaught;
    private static final File DIR = new File(System.getProperty("java.io.tmpdir"), "star-test");
    /**
     * Last throwable caught in render. It is never reset, so after one failure every later call
     * throws.
     */
    private static volatile Throwable error;
    /**
     * The processor the game last set on Gdx.input; ui, press and tap all go through it.
     */
    private static InputProcessor processor;
    private static boolean started;

    static synchronized void start() throws Exception {
        // Later test classes reuse the application already running.
        if (started) {
            return;
        }
        started = true;
        DIR.mkdirs();
        // No target, so every GL call gets a default answer; it must be in place before the
        // application is built.
        Gdx.gl = Gdx.gl20 = proxy(GL20.class, null);
        final CountDownLatch ready = new CountDownLatch(1);
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = ".prefs/star-test/";
        new HeadlessApplication(new ApplicationAdapter() {
            @Override
            public void create() {
                // Replaced inside create, after the headless backend has set the real objects, so
                // each proxy can forward to them.
                Gdx.app = proxy(Application.class, Gdx.app);
                Gdx.files = proxy(Files.class, Gdx.files);
                Gdx.input = proxy(Input.class, Gdx.input);
                final Graphics graphics = Gdx.graphics;
                // Fixed at 480x800, the size the tap helpers and resize use; delta time still
                // comes from the backend.
                Gdx.graphics = new MockGraphics() {
                    public int getWidth() { return 480; }
                    public int getHeight() { return 800; }
                    public float getDeltaTime() { return graphics.getDeltaTime(); }
                };
                // Released only once the proxies are in place; start waits up to 10 seconds for
                // it.
                ready.countDown();
            }

            @Override
            public void render() {
                try {
                    // Null between stop and the next restart, so frames then render nothing.
                    if (Main.instance != null) {
                        Main.instance.render();
                    }
                } catch (Throwable t) {
                    error = t;
                }
            }
        }, config);
        ready.await(10, TimeUnit.SECONDS);
    }

    /** Quits the game; the application stays for the next test class (DataValues keeps its Preferences). */
    static void stop() throws Exception {
        run(() -> {
            Main.instance.dispose();
            Main.instance = null;
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, final Object target) {
        // A counter per proxy, so int-returning calls without a target return 1, 2, 3 and so on as
        // distinct nonzero handles.
        final int[] ids = {0};
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            switch (m.getName()) {
                case "exit": exited = true; return null;
                // Internal paths resolve under src/main/assets and local paths under the temp
                // folder.
                case "internal": return ((Files) target).absolute(new File("src/main/assets", (String) a[0]).getAbsolutePath());
                case "local": return ((Files) target).absolute(new File(DIR, (String) a[0]).getPath());
                case "setInputProcessor": processor = (InputProcessor) a[0]; return null;
                case "setCatchKey": backCaught = (Integer) a[0] == Input.Keys.BACK && (Boolean) a[1]; return null;
                case "glGetShaderiv": case "glGetProgramiv":
                    // Shader and program queries report success only for compile and link status;
                    // any other parameter reads 0.
                    int status = (Integer) a[1] == GL20.GL_COMPILE_STATUS || (Integer) a[1] == GL20.GL_LINK_STATUS ? 1 : 0;
                    ((IntBuffer) a[2]).put(0, status);
                    return null;
                // Any integer query reads 4096.
                case "glGetIntegerv": ((IntBuffer) a[1]).put(0, 4096); return null;
            }
            // Calls not handled above go to the wrapped object. Without one, the default is the
            // counter for int, false, 0f, an empty string, or null for any other type.
            if (target != null) {
                return m.invoke(target, a);
            }
            Class<?> r = m.getReturnType();
            return r == int.class ? ++ids[0] : r == boolean.class ? false : r == float.class ? 0f : r == String.class ? "" : null;
        });
    }

    static <T> T call(Callable<T> callable) throws Exception {
        FutureTask<T> task = new FutureTask<T>(callable);
        // The task runs on the render thread in a later frame; get waits up to 10 seconds and
        // throws on timeout.
        Gdx.app.postRunnable(task);
        T result = task.get(10, TimeUnit.SECONDS);
        // Checked after the result, so a render failure in any frame up to now fails the test.
        if (error != null) {
            throw new AssertionError(error);
        }
        return result;
    }

    static void run(Runnable runnable) throws Exception {
        call(() -> { runnable.run(); return null; });
    }

    static void until(Callable<Boolean> condition) throws Exception {
        // Polls up to 200 times with 50 ms sleeps, about 10 seconds. On timeout it just returns
        // and leaves the failure to the caller's asserts.
        for (int i = 0; i < 200 && !call(condition); i++) {
            Thread.sleep(50);
        }
    }

    /** A new start of the game with cleared preferences and the given board as autosave (rows top first, '.' empty). */
    static Scene fresh(String... rows) throws Exception {
        // Clears preferences on the render thread before the board is set up.
        run(() -> Gdx.app.getPreferences("star").clear());
        return board(rows);
    }

    /** A new start of the game with the given board as autosave, or a new board when no rows are given. */
    static Scene board(String... rows) throws Exception {
        // Resets what the previous test recorded before the new game starts.
        events.clear();
        exited = false;
        return call(() -> {
            // Deleted first, so with no rows the restart finds no autosave and deals a new board.
            StarSaveEntity save = StarSaveEntity.createAutoSave();
            save.delete();
            if (rows.length > 0) {
                for (int k = 0; k < rows.length; k++) {
                    for (int i = 0; i < rows[k].length(); i++) {
                        // Row k counts from the top, so it lands at height rows.length-1-k, and
                        // character i is column i. For rows "2", "1..3", "1133": idList[0][0] is
                        // 1, idList[3][0] is 3, idList[0][1] is 1, idList[3][1] is 3 and
                        // idList[0][2] is 2. A '.' stores 0 and a digit stores its value.
                        save.idList[i][rows.length - 1 - k] = rows[k].charAt(i) == '.' ? 0 : rows[k].charAt(i) - '0';
                    }
                }
                save.save();
            }
            return restart();
        });
    }

    static void pop(Scene scene, int i, int j) throws Exception {
        run(() -> {
            // Touching then tapping, as a press and lift on that star do.
            scene.getStarList()[i][j].touching();
            scene.getStarList()[i][j].tap();
        });
    }

    /** Quits and starts the game again, as a new launch does (call on the render thread). */
    static Scene restart() {
        // Disposes the running game before a new Main is created and sized to the 480x800 world.
        if (Main.instance != null) {
            Main.instance.dispose();
        }
        Main main = new Main();
        main.create();
        main.resize(480, 800);
        // Collects events that no other subscriber received into events.
        main.bus.register(new Object() {
            @Subscribe
            public void on(DeadEvent event) {
                events.add(event.event);
            }
        });
        return (Scene) main.getScreen();
    }

    static int id(Scene scene, int i, int j) {
        Star star = scene.getStarList()[i][j];
        // An empty cell reads 0, the same as '.' in board rows.
        return star == null ? 0 : star.getStarId();
    }

    static Stage ui() {
        // Expects the processor to be a multiplexer with the stage second.
        return (Stage) ((InputMultiplexer) processor).getProcessors().get(1);
    }

    static <T extends Actor> T find(Class<T> type) {
        return find(ui().getRoot(), type, null);
    }

    @SuppressWarnings("unchecked")
    static <T extends Actor> T find(Group group, Class<T> type, String text) {
        for (Actor actor : group.getChildren()) {
            if (type.isInstance(actor) && (text == null || text.contentEquals(((Label) actor).getText()))) {
                return (T) actor;
            }
            T found = actor instanceof Group ? find((Group) actor, type, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void click(String text) throws Exception {
        run(() -> clickNow(text));
    }

    static void clickNow(String text) {
        // A point 2 px inside the label's lower-left corner, turned into stage coordinates.
        Vector2 point = find(ui().getRoot(), Label.class, text).localToStageCoordinates(new Vector2(2, 2));
        tap(point.x, point.y);
    }

    /** Touches down and up at a point of the 480x800 world (call on the render thread). */
    static void tap(float x, float y) {
        press(x, y);
        // Flips y, since the world counts up from the bottom and touches count down from the top:
        // world y 94 becomes screen y 706.
        processor.touchUp((int) x, (int) (800 - y), 0, 0);
    }

    static void press(float x, float y) {
        processor.touchDown((int) x, (int) (800 - y), 0, 0);
    }
}
