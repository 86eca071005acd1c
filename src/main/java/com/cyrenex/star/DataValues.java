/*
 * Keeps the current level and scores in memory, and persists level, banked score, gold and retry
 * count in the "star" Preferences store. continueLevel and nextLevel reload the level and the
 * banked score from storage. saveGameData writes the advanced level and the combined score. The
 * calculation methods turn cleared stars and leftover stars into points. Every write is flushed,
 * either by its own call or by the addGold that follows it.
 */
package com.cyrenex.star;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class DataValues {

    public static final int LEVEL_REWARD = 10;
    private static final String LEVEL = "level";
    private static final String SCORE = "score";
    private static final String GOLD = "gold";
    private static final String RETRIES = "retries";

    /**
     * Created lazily by getInstance. Gdx.app must already exist, because the prefs field reads it
     * during construction.
     */
    private static DataValues instance;

    private final Preferences prefs = Gdx.app.getPreferences("star");
    private int level;
    /**
     * Score banked from earlier levels, as loaded from storage; levelScore holds only the points
     * earned in the current level.
     */
    private long beforeScore;
    private long levelScore;

    public static DataValues getInstance() {
        if (instance == null) {
            instance = new DataValues();
        }
        return instance;
    }

    public void continueLevel() {
        // Missing keys fall back to level 1 and score 0, so a fresh install starts at level 1 with
        // nothing banked.
        level = prefs.getInteger(LEVEL, 1);
        beforeScore = prefs.getLong(SCORE);
        levelScore = 0;
    }

    public void newGame() {
        continueLevel();
        // A new game also zeroes the stored retry counter, which continueLevel leaves alone.
        prefs.putInteger(RETRIES, 0).flush();
    }

    public void retryLevel() {
        levelScore = 0;
    }

    public void incRetryCount() {
        prefs.putInteger(RETRIES, getRetryCount() + 1).flush();
    }

    public int getRetryCount() {
        return prefs.getInteger(RETRIES);
    }

    public void nextLevel() {
        // Only reloads from storage, so it moves forward only after saveGameData has stored level
        // + 1.
        continueLevel();
    }

    public void saveGameData() {
        // These puts are not flushed here; the flush inside addGold on the next line commits them
        // together with the gold reward.
        prefs.putInteger(LEVEL, level + 1).putLong(SCORE, getAllScore()).putInteger(RETRIES, 0);
        addGold(LEVEL_REWARD);
    }

    public void giveUpGameData() {
        prefs.putInteger(LEVEL, 1).putLong(SCORE, 0).putInteger(RETRIES, 0).flush();
    }

    public int getGold() {
        // A player with no stored gold starts with 30.
        return prefs.getInteger(GOLD, 30);
    }

    public void addGold(int gold) {
        prefs.putInteger(GOLD, getGold() + gold).flush();
    }

    public int getEmojiIdRange() {
        return 5;
    }

    public int getLevel() {
        return level;
    }

    public long getCurrTarget() {
        // The target grows by 2000 per level: level 1 needs 1000 and level 3 needs 5000.
        return 2000L * level - 1000;
    }

    public long getAllScore() {
        return beforeScore + levelScore;
    }

    public long getBeforeScore() {
        return beforeScore;
    }

    public void setBeforeScore(long beforeScore) {
        this.beforeScore = beforeScore;
    }

    public long getLevelScore() {
        return levelScore;
    }

    public void setLevelScore(long levelScore) {
        this.levelScore = levelScore;
    }

    public int getHammerNumber() {
        return 0;
    }

    public int calculationScore(int index) {
        // index is the order of the star within one removal. The sum for n stars is 5n², so 3
        // stars give 5 + 15 + 25 = 45.
        return 10 * index + 5;
    }

    public int calculationBonus(int remaining) {
        // Fewer leftovers give a larger bonus: 0 leftovers give 2000, 5 give 1500, 9 give 380, and
        // 10 or more give 0.
        return remaining < 10 ? 2000 - 20 * remaining * remaining : 0;
    }
}
