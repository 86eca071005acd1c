/*
 * Board rules for a 10×10 grid of stars held by the Scene, indexed [column][row] with row 0 at the
 * bottom. findGroup flood-fills same-coloured neighbours. destroy removes the selected stars, adds
 * their points and collapses the grid. destroyRemainingBlocks clears the leftovers for the
 * end-of-level bonus. Before each removal, destroy saves a snapshot of colour ids and the level
 * score, and revert rebuilds the board from that snapshot once.
 */
package com.cyrenex.star.logic;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.cyrenex.star.DataValues;
import com.cyrenex.star.Scene;

import java.util.ArrayList;
import java.util.List;

public class DestroyLogic {

    public interface DestroyHandler {
        /**
         * Called once the staggered end-of-level removal has finished.
         */
        void handler();
    }

    private final Scene scene;
    /**
     * Snapshot of star ids taken by destroy, with 0 marking an empty cell. A null value means
     * there is nothing to undo.
     */
    private int[][] revertIds;
    private long revertScore;

    public DestroyLogic(Scene scene) {
        this.scene = scene;
    }

    /**
     * Breadth-first search: the list grows while the loop walks it, and k < group.size() is
     * re-read on each pass, so newly added stars get their own neighbours checked. The result
     * always includes the starting star, so a lone star yields a list of size 1.
     */
    public List<Star> findGroup(Star star) {
        Star[][] stars = scene.getStarList();
        List<Star> group = new ArrayList<Star>();
        group.add(star);
        for (int k = 0; k < group.size(); k++) {
            Star s = group.get(k);
            addSame(group, stars, s.getI() - 1, s.getJ());
            addSame(group, stars, s.getI() + 1, s.getJ());
            addSame(group, stars, s.getI(), s.getJ() - 1);
            addSame(group, stars, s.getI(), s.getJ() + 1);
        }
        return group;
    }

    private void addSame(List<Star> group, Star[][] stars, int i, int j) {
        // Skips cells that are off the board or empty, plus stars already in the group; the colour
        // to match is taken from the group's first element.
        if (i >= 0 && i < 10 && j >= 0 && j < 10 && stars[i][j] != null
                && stars[i][j].getStarId() == group.get(0).getStarId() && !group.contains(stars[i][j])) {
            group.add(stars[i][j]);
        }
    }

    public void destroy() {
        Star[][] stars = scene.getStarList();
        DataValues dv = DataValues.getInstance();
        // The snapshot and the score are captured before anything is removed, so revert restores
        // the board exactly as it was before this move.
        revertIds = new int[10][10];
        revertScore = dv.getLevelScore();
        int count = 0;
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                Star star = stars[i][j];
                revertIds[i][j] = star == null ? 0 : star.getStarId();
                if (star != null && star.isSelected()) {
                    // Stars are scored in column-major order, one index per removed star; removing
                    // 3 stars adds 5, 15 and 25, for 45 in total.
                    dv.setLevelScore(dv.getLevelScore() + dv.calculationScore(count++));
                    pop((NormalStar) star);
                    // Clearing the cell marks the gap that collapse closes.
                    stars[i][j] = null;
                }
            }
        }
        // Gaps must be closed before the end check, because adjacency depends on the final layout.
        collapse(stars);
        scene.checkEndGame();
    }

    private void pop(NormalStar star) {
        // The particle index is the colour id minus 1. The offset of 24 is half a 48-unit cell,
        // which centres the effect on the star.
        scene.showSmallParticle(star.getStarId() - 1, new Vector2(star.getX() + 24, star.getY() + 24));
        star.remove();
    }

    /**
     * Each column slides its stars down to row 0, keeping their order, so [A, null, B] becomes [A,
     * B]. Empty columns are dropped and later columns shift left to fill them. Only stars whose
     * indices change are moved.
     */
    private void collapse(Star[][] stars) {
        int column = 0;
        for (int i = 0; i < 10; i++) {
            Star[] line = new Star[10];
            int row = 0;
            for (Star star : stars[i]) {
                if (star != null) {
                    line[row++] = star;
                }
            }
            // column never exceeds i, so writing a packed line to stars[column] cannot overwrite a
            // column not yet read. Resetting stars[i] first leaves any vacated trailing columns
            // empty.
            stars[i] = new Star[10];
            if (row > 0) {
                stars[column++] = line;
            }
        }
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                if (stars[i][j] != null && (stars[i][j].getI() != i || stars[i][j].getJ() != j)) {
                    stars[i][j].setI(i);
                    stars[i][j].setJ(j);
                    // Animates to the same 48-unit layout as construction, with the board starting
                    // at y 70, over 0.2 seconds.
                    stars[i][j].addAction(Actions.moveTo(48 * i, 48 * j + 70, 0.2f));
                }
            }
        }
    }

    /**
     * Returns true when no two orthogonally adjacent stars share a colour. Each cell is checked
     * only against its right and upper neighbours, which covers every pair from one side.
     */
    public boolean isAllSameBlocksClear() {
        Star[][] stars = scene.getStarList();
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                if (stars[i][j] != null && (i < 9 && same(stars[i][j], stars[i + 1][j]) || j < 9 && same(stars[i][j], stars[i][j + 1]))) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean same(Star a, Star b) {
        // An empty neighbour never matches; a is expected to be non-null.
        return b != null && a.getStarId() == b.getStarId();
    }

    /**
     * Every leftover star is removed from the grid at once but pops on its own delay of 0.5 +
     * 0.1·k seconds. The handler runs at 1 + 0.1·remaining seconds. With 3 leftovers, pops happen
     * at 0.5, 0.6 and 0.7 seconds, the bonus is 2000 − 180 = 1820, and the handler fires at 1.3
     * seconds.
     */
    public void destroyRemainingBlocks(final DestroyHandler handler) {
        Star[][] stars = scene.getStarList();
        int remaining = 0;
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                if (stars[i][j] != null) {
                    final NormalStar star = (NormalStar) stars[i][j];
                    // The post-increment gives each star its index in the stagger and leaves
                    // remaining equal to the total count after the loop.
                    star.addAction(Actions.sequence(Actions.delay(0.5f + 0.1f * remaining++), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            pop(star);
                        }
                    })));
                    // The grid reads as empty right away, although the actors stay on stage until
                    // their pop runs.
                    stars[i][j] = null;
                }
            }
        }
        DataValues dv = DataValues.getInstance();
        dv.setLevelScore(dv.getLevelScore() + dv.calculationBonus(remaining));
        scene.getStage().addAction(Actions.sequence(Actions.delay(1 + 0.1f * remaining), Actions.run(new Runnable() {
            @Override
            public void run() {
                handler.handler();
            }
        })));
    }

    public boolean hasRevert() {
        // True only between a destroy and the next clearRevert or revert.
        return revertIds != null;
    }

    public void clearRevert() {
        revertIds = null;
    }

    /**
     * Requires hasRevert() to be true. Current actors are removed and fresh NormalStar actors are
     * built from the saved ids, not reused. The snapshot is then dropped, so only one step can be
     * undone.
     */
    public void revert() {
        Star[][] stars = scene.getStarList();
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                if (stars[i][j] != null) {
                    ((NormalStar) stars[i][j]).remove();
                    stars[i][j] = null;
                }
                if (revertIds[i][j] > 0) {
                    NormalStar star = new NormalStar(scene, 48 * i, 48 * j + 70, 48, 48, i, j, revertIds[i][j]);
                    stars[i][j] = star;
                    scene.getStage().addActor(star);
                }
            }
        }
        DataValues.getInstance().setLevelScore(revertScore);
        revertIds = null;
    }
}

