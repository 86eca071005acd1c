/*
 * Drives the running game through GameHarness to check the board rules: which stars a touch
 * selects, what popping scores, how stars drop and columns close up, how a lost level offers
 * retries until a limit, and how undo rolls back a pop. The game starts once for the class and
 * stops after it. Each test builds its board with fresh or board, acts through run and call, and
 * uses until to wait for dialogs to open or close.
 */
package com.cyrenex.star;

import static com.cyrenex.star.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cyrenex.star.UI.GameOverDialog;
import com.cyrenex.star.bus.LevelLeavedEvent;
import com.cyrenex.star.bus.logic.LevelFailed;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class StarRulesTest {

    /**
     * DataValues is a singleton, so score, level and retry count carry from one step of a test to
     * the next, and later assertions rely on earlier steps.
     */
    private final DataValues dv = DataValues.getInstance();

    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    @AfterClass
    public static void stopGame() throws Exception {
        stop();
    }

    @Test
    public void groupIsTheSameColourReachedUpDownLeftOrRight() throws Exception {
        Scene scene = fresh("121", "211", "112");
        run(() -> scene.getStarList()[1][1].touching());
        assertEquals(5L, (long) call(scene::selectedCount));
        assertEquals(125L, (long) call(scene::selectedScore));
        assertFalse(scene.getStarList()[0][2].isSelected());
        // The star at [0][2] is outside the touched group. Popping it must leave its id 1 in place
        // and add no level score, so a lone star cannot be popped.
        pop(scene, 0, 2);
        assertEquals(1, id(scene, 0, 2));
        assertEquals(0, dv.getLevelScore());
    }

    @Test
    public void starsFallAndEmptyColumnsCloseToTheLeft() throws Exception {
        Scene scene = fresh("3114", "1124");
        pop(scene, 0, 0);
        assertEquals("324.......", row(scene, 0));
        assertEquals("..4.......", row(scene, 1));
        // The moved star's own i and j must be updated to its new slot, not only its place in the
        // array.
        assertEquals(2, scene.getStarList()[2][1].getI());
        assertEquals(1, scene.getStarList()[2][1].getJ());
        assertFalse(scene.isHasEndGame());
    }

    /**
     * Reads row j across a fixed ten columns, printing each star's id or a dot where the id is 0
     * (empty).
     */
    private static String row(Scene scene, int j) {
        StringBuilder row = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            row.append(id(scene, i, j) == 0 ? "." : String.valueOf(id(scene, i, j)));
        }
        return row.toString();
    }

    @Test
    public void lostLevelRetriesUpToTheLimitThenGivesUpToLevelOne() throws Exception {
        Scene scene = fresh("11", "2345234523");
        // Two retries are spent first, so this loss plus one Retry brings the count to 3.
        run(() -> {
            dv.incRetryCount();
            dv.incRetryCount();
        });
        // Popping the pair of 1s adds 20 to the total and leaves no group, so the level is lost: a
        // LevelFailed event is posted and GameOverDialog opens.
        pop(scene, 0, 1);
        assertEquals(20, dv.getAllScore());
        until(() -> find(GameOverDialog.class) != null);
        assertTrue(events.stream().anyMatch(e -> e instanceof LevelFailed));
        click("Retry");
        until(() -> find(GameOverDialog.class) == null);
        assertEquals(3, dv.getRetryCount());
        assertEquals(0, dv.getAllScore());

        // Stores level 3 in the preferences before board builds the game, so the target is 5000.
        // With retries spent, Retry is disabled and clicking it leaves the count at 3.
        run(() -> Gdx.app.getPreferences("star").putInteger("level", 3));
        Scene again = board("11", "2345234523");
        assertEquals(5000, dv.getCurrTarget());
        pop(again, 0, 1);
        until(() -> find(GameOverDialog.class) != null);
        assertTrue(call(() -> ((Button) find(ui().getRoot(), Label.class, "Retry").getParent()).isDisabled()));
        click("Retry");
        assertEquals(3, dv.getRetryCount());
        // Back must exit with quitByBack set on the LevelLeavedEvent. Give up then sends play back
        // to level 1, seen after restart.
        run(() -> again.keyDown(Input.Keys.BACK));
        assertTrue(exited);
        assertTrue(events.stream().anyMatch(e -> e instanceof LevelLeavedEvent && ((LevelLeavedEvent) e).quitByBack));
        click("Give up");
        call(GameHarness::restart);
        assertEquals(1, dv.getLevel());

        // With all retries spent, clearing a board still lets Next advance to level 2.
        run(() -> {
            dv.incRetryCount();
            dv.incRetryCount();
            dv.incRetryCount();
        });
        pop(board("11"), 0, 0);
        until(() -> find(GameOverDialog.class) != null);
        click("Next");
        until(() -> dv.getLevel() == 2);
        assertEquals(2, dv.getLevel());
    }

    @Test
    public void undoRestoresTheBoardAndScoreOfTheLastPopOnly() throws Exception {
        Scene scene = fresh("333", "221", "111");
        // The second pop raises the level score from 80 to 100. revert undoes only that pop,
        // restoring its board and score, and leaves nothing more to revert.
        pop(scene, 0, 0);
        pop(scene, 0, 0);
        assertEquals(100, dv.getLevelScore());
        run(() -> scene.getDestroyLogic().revert());
        assertEquals("223.......", row(scene, 0));
        assertEquals("33........", row(scene, 1));
        assertEquals(80, dv.getLevelScore());
        assertFalse(scene.getDestroyLogic().hasRevert());
    }
}
