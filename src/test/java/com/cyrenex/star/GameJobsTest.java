/*
 * Plays the game through GameHarness, one test per job. Each test sets up a board with fresh, acts
 * by taps, pops or back keys on the render thread, then checks DataValues and the UI actors. The
 * shared application starts once for the class, and the running game is disposed after it. The
 * tests cover the first start, selecting and popping a group, winning a level, the gold-priced
 * items, the gold dialog, quitting with the back key, and continuing from the autosave.
 */
package com.cyrenex.star;

import static com.cyrenex.star.GameHarness.*;
import static org.junit.Assert.*;

import com.android.billing.Billing;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cyrenex.star.UI.ChangeColor;
import com.cyrenex.star.UI.ExitGameDialog;
import com.cyrenex.star.UI.GameOverDialog;
import com.cyrenex.star.UI.IabDialog;
import com.cyrenex.star.UI.SelectedScoreHint;
import com.cyrenex.star.bus.LevelLeavedEvent;
import com.cyrenex.star.bus.MaskChangeEvent;
import com.cyrenex.star.logic.StarSaveEntity;

import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** One test for each of the game's jobs, played through Main and Scene. */
public class GameJobsTest {

    /**
     * Read from the test thread; its values carry over between tests, which is why each test
     * starts with fresh.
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
    public void startShowsAFullBoardOfLevelOne() throws Exception {
        Scene scene = fresh();
        int stars = call(() -> {
            int n = 0;
            for (int i = 0; i < 100; i++) {
                // i / 10 and i % 10 walk the 10x10 grid, and a fresh level fills every cell.
                n += id(scene, i / 10, i % 10) > 0 ? 1 : 0;
            }
            return n;
        });
        assertEquals(100, stars);
        assertEquals(1, dv.getLevel());
        assertEquals(1000, dv.getCurrTarget());
        assertEquals(30, dv.getGold());
    }

    @Test
    public void touchSelectsTheGroupAndLiftingPopsIt() throws Exception {
        // Rows run top first: bottom row 1133, above it 1..3, then 2 in column 0. The 1s at (0,0),
        // (1,0) and (0,1) form one group of three.
        Scene scene = fresh("2", "1..3", "1133");
        Thread.sleep(1100);
        // World point (24, 94) lies on cell (0,0); a press alone selects the group and shows its
        // hint.
        run(() -> press(24, 94));
        assertEquals("3 stars 45 points", call(() -> find(SelectedScoreHint.class).getText().toString()));
        run(() -> tap(24, 94));
        assertEquals(45, dv.getLevelScore());
        // After the pop the 2 falls to (0,0), and the empty column 1 closes up, moving the 3 from
        // column 2 to column 1.
        assertEquals(2, id(scene, 0, 0));
        assertEquals(3, id(scene, 1, 0));
    }

    @Test
    public void wonLevelGivesRewardAndNextLevel() throws Exception {
        // Cell (0,0) and the 1 above it form a pair, and popping it leaves a single star.
        Scene scene = fresh("1", "12");
        pop(scene, 0, 0);
        until(() -> find(GameOverDialog.class) != null);
        // The pair's 20 points plus 1980 more given at the end of the level.
        assertEquals(20 + 1980, dv.getAllScore());
        assertEquals("+10 gold", call(() -> scene.levelCompleteReward.getText().toString()));
        assertEquals(40, dv.getGold());
        assertEquals(Group.class, call(() -> scene.getStage().getRoot().getChild(0).getClass()));
        click("Next");
        // Next moves to level 2 with target 3000 and a new full board, keeping the total score.
        until(() -> dv.getLevel() == 2);
        assertEquals(3000, dv.getCurrTarget());
        assertEquals(2000, dv.getAllScore());
        assertNull(call(() -> find(GameOverDialog.class)));
        assertTrue(id(scene, 0, 0) > 0);
    }

    @Test
    public void itemsUndoRecolourAndShuffleForGold() throws Exception {
        // Bottom row 111 plus the 1 at (2,1) make a group of four, worth 80.
        Scene scene = fresh("333", "221", "111");
        pop(scene, 0, 0);
        assertEquals(80, dv.getLevelScore());
        // The undo button costs 10 gold and restores the board and the level score.
        run(() -> tap(125, 692));
        assertEquals(1, id(scene, 0, 0));
        assertEquals(0, dv.getLevelScore());
        assertEquals(20, dv.getGold());

        // Recolour opens ChangeColor. Tapping the star at (0,0) and then the colour at (339, 604)
        // makes it a 5 for 15 gold.
        run(() -> tap(80, 692));
        assertNotNull(call(() -> find(ChangeColor.class)));
        run(() -> tap(24, 94));
        run(() -> tap(339, 604));
        assertEquals(5, id(scene, 0, 0));
        assertEquals(5, dv.getGold());
        assertNull(call(() -> find(ChangeColor.class)));

        // With only 5 gold, the button at (35, 692) opens the gold dialog instead and charges
        // nothing.
        run(() -> tap(35, 692));
        assertNotNull(call(() -> find(IabDialog.class)));
        assertEquals(5, dv.getGold());
    }

    @Test
    public void goldDialogSellsOnlyPaidPacksAndRewardsVideo() throws Exception {
        fresh();
        // (90, 762) opens the gold dialog; buying 100 gold without payment leaves the gold at 30.
        run(() -> tap(90, 762));
        click("100 gold");
        assertEquals(30, dv.getGold());
        assertNotNull(call(() -> find(ui().getRoot(), Label.class, "Payment not completed")));
        Billing.setPaidForTest(true);
        try {
            // Once paid, this adds 100 and the video adds 20: 30 + 100 + 20 = 150.
            click("100 gold");
        } finally {
            // Resets the flag even if the click fails, so later tests stay unpaid.
            Billing.setPaidForTest(false);
        }
        click("Video +20");
        assertEquals(150, dv.getGold());
        click("Close");
        assertNull(call(() -> find(IabDialog.class)));
        // The dialog raised the mask on opening and lowered it on closing. Both events reached the
        // bus with no subscriber and so were collected.
        assertEquals("[true, false]", events.stream().filter(e -> e instanceof MaskChangeEvent)
                .map(e -> ((MaskChangeEvent) e).mask).collect(Collectors.toList()).toString());
    }

    @Test
    public void backClosesDialogsAndYesQuitsWithTheBoardSaved() throws Exception {
        Scene scene = fresh();
        // Set when the fresh Scene asked to catch the back key.
        assertTrue(backCaught);
        run(() -> scene.keyDown(Input.Keys.BACK));
        assertNotNull(call(() -> find(ExitGameDialog.class)));
        // Back again closes the exit dialog, as the No button does below.
        run(() -> scene.keyDown(Input.Keys.BACK));
        assertNull(call(() -> find(ExitGameDialog.class)));
        run(() -> scene.keyDown(Input.Keys.BACK));
        click("No");
        assertNull(call(() -> find(ExitGameDialog.class)));
        run(() -> scene.keyDown(Input.Keys.BACK));
        run(() -> {
            // Deleted in the same render task just before Yes, so any autosave found afterwards
            // was written by quitting.
            StarSaveEntity.createAutoSave().delete();
            clickNow("Yes");
        });
        assertTrue(exited);
        assertTrue(StarSaveEntity.createAutoSave().exists());
        assertTrue(events.stream().anyMatch(e -> e instanceof LevelLeavedEvent && ((LevelLeavedEvent) e).quitByBack));
    }

    @Test
    public void boardIsAutosavedAndContinuedOnNextStart() throws Exception {
        // Bottom row 113 under 22: popping the pair of 1s scores 20, the 2s fall to row 0, and the
        // 3 stays in column 2.
        Scene scene = fresh("22", "113");
        pop(scene, 0, 0);
        until(() -> StarSaveEntity.createAutoSave().exists());
        // Restarting on the render thread loads the autosave instead of dealing a new board.
        Scene next = call(GameHarness::restart);
        assertEquals(2, id(next, 0, 0));
        assertEquals(2, id(next, 1, 0));
        assertEquals(3, id(next, 2, 0));
        assertEquals(0, id(next, 0, 1));
        assertEquals(20, dv.getLevelScore());
        // Popping the 2s leaves a lone 3 with no move, so the game ends and the autosave is
        // removed.
        pop(next, 0, 0);
        until(() -> !StarSaveEntity.createAutoSave().exists());
        assertTrue(next.isHasEndGame());
    }
}
