/*
 * Runs one level of a tile-clearing game on a 10 by 10 board with libGDX, drawing it through three
 * stages (board, interface, effects) and routing input through a multiplexer in which this screen
 * comes first. Board cells are held as starList[column][row] and drawn at x = 48 * column, y = 48
 * * row + 70. initGameResource builds each level from the auto-save, or from random tiles when no
 * save loads, and resets timing and completion state. Bus events are moved onto the render thread
 * and drive retry, next level and the purchase dialog, while onRender draws the frame and
 * refreshes labels and particles. Dialogs are stacked in dialogContainer, where only the top one
 * is shown and any open dialog blocks board touches.
 */
package com.cyrenex.star;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.cyrenex.star.UI.ChangeColor;
import com.cyrenex.star.UI.ExitGameDialog;
import com.cyrenex.star.UI.GameOverDialog;
import com.cyrenex.star.UI.IabDialog;
import com.cyrenex.star.UI.Item;
import com.cyrenex.star.UI.Score;
import com.cyrenex.star.UI.SelectedScoreHint;
import com.cyrenex.star.UI.dialog.GambleDialog;
import com.cyrenex.star.bus.GameLogicEvent;
import com.cyrenex.star.bus.GameOverInterstitialShown;
import com.cyrenex.star.bus.GiveUpClickedEvent;
import com.cyrenex.star.bus.ItemClickEvent;
import com.cyrenex.star.bus.LevelLeavedEvent;
import com.cyrenex.star.bus.LoadAdEvent;
import com.cyrenex.star.bus.MaskChangeEvent;
import com.cyrenex.star.bus.RetryClickedEvent;
import com.cyrenex.star.bus.ShowIabDialog;
import com.cyrenex.star.bus.logic.LevelBeginEvent;
import com.cyrenex.star.bus.logic.LevelFailed;
import com.cyrenex.star.bus.logic.NextLevel;
import com.cyrenex.star.bus.logic.PrepareBack2Menu;
import com.cyrenex.star.bus.logic.PrepareNextLevel;
import com.cyrenex.star.bus.logic.PrepareRetryLevel;
import com.cyrenex.star.bus.logic.RetryLevel;
import com.cyrenex.star.logic.DestroyLogic;
import com.cyrenex.star.logic.NormalStar;
import com.cyrenex.star.logic.Star;
import com.cyrenex.star.logic.StarSaveEntity;
import com.cyrenex.star.resource.GameResourceManager;
import com.cyrenex.star.utils.AutoClearScreen;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts both as the screen and as the first input processor; its touch handlers return false, so
 * the same events still reach the stages.
 */
public class Scene extends AutoClearScreen implements InputProcessor {

    private Stage stageMapLayer;
    private Stage stageUILayer;
    private Stage stageEffectLayer;
    private Score labelScore;
    private Label labelTargetScore;
    private Label labelHammer;
    private Label labelStage;
    private InputMultiplexer multiplexer;
    /**
     * Indexed [column][row]; a null entry is an empty cell.
     */
    private Star[][] starList = new Star[10][10];
    private int sameStarCount;
    private ArrayList<Star> saveCheckStar = new ArrayList<Star>();
    private ArrayList<Star> saveBombStar = new ArrayList<Star>();
    private DestroyLogic destroyLogic;
    /**
     * Running particle effects; onRender draws them each frame and returns finished ones to their
     * pool.
     */
    private Array<ParticleEffectPool.PooledEffect> effects;
    /**
     * Five pools filled in initResource, so valid indices for getEffectStar are 0 to 4.
     */
    private ParticleEffectPool[] particlePools;
    private boolean hasEndGame;
    private boolean hasCheckHammer;
    /**
     * Wall-clock milliseconds at level start; doExit and onGameOver subtract it to report time
     * spent in the level.
     */
    public long levelBeginAt;
    public long pauseAt;
    /**
     * Total milliseconds the app spent paused during this level, added up by resume and reset to 0
     * by initGameResource.
     */
    public long levelPaused;
    /**
     * False for the first second of each level, and find returns null until the timer in
     * initGameResource sets it.
     */
    private boolean hasCheckInputHandler;
    private Group dialogContainer;
    public Label levelCompleteReward;

    /**
     * When false, touchDown and touchUp do not pass touches on to the board.
     */
    public boolean touchable = true;
    /**
     * Last gold value onRender has seen; a change starts the delayed label update.
     */
    private int curGold = DataValues.getInstance().getGold();
    private Score labelGold;
    private TextureAtlas atlas;
    /**
     * Group holding the level-complete banner, or null when none is shown; initGameResource
     * removes it at each level start.
     */
    private Group completeMark = null;
    /**
     * Ensures checkTargetComplete builds the banner only once per level.
     */
    private boolean targetComplete = false;
    /**
     * Target score cached at level start for checkTargetComplete.
     */
    private long curTarget = 0;
    private Actor itemRevert;
    private Button goldButton;
    private int screenWidth = Main.instance.getWidth();
    private int screenHeight = Main.instance.getHeight();

    /**
     * All three stages use a FitViewport of the same size, so one stage coordinate system applies
     * to board, interface and effects.
     */
    public Scene(boolean continueLast) {
        stageUILayer = new Stage(new FitViewport(screenWidth, screenHeight));
        stageMapLayer = new Stage(new FitViewport(screenWidth, screenHeight));
        stageEffectLayer = new Stage(new FitViewport(screenWidth, screenHeight));

        // The selection hint is added before dialogContainer, so dialogs draw over it.
        selectedScoreHint = new SelectedScoreHint(this, screenWidth * 0.5F, screenHeight - 200);
        stageUILayer.addActor(selectedScoreHint);
        // Processor order is this screen, then the interface, board and effect stages; since the
        // screen's touch methods return false, each stage still gets the touch.
        multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(this);
        multiplexer.addProcessor(stageUILayer);
        multiplexer.addProcessor(stageMapLayer);
        multiplexer.addProcessor(stageEffectLayer);
        Gdx.input.setInputProcessor(multiplexer);
        hasCheckInputHandler = false;
        dialogContainer = new Group();
        stageUILayer.addActor(dialogContainer);
        // Saves the board once per second through checkSave; the action only runs while
        // stageUILayer acts, which onRender does each frame.
        dialogContainer.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
            @Override
            public void run() {
                checkSave();
            }
        }))));
        // Registered before the level is built, so bus events posted during setup can reach this
        // screen; dispose unregisters it.
        Main.instance.bus.register(this);
        destroyLogic = new DestroyLogic(this);
        initResource();

        // Both branches first prepare DataValues and then build the board through
        // initGameResource.
        if (continueLast) {
            continueLevel();
        } else {
            newGame();
        }

    }

    /**
     * Lets DataValues set up the continued level before the board is built from its values.
     */
    public void continueLevel() {
        DataValues.getInstance().continueLevel();
        initGameResource();
    }

    public void newGame() {
        DataValues.getInstance().newGame();
        initGameResource();
    }

    /**
     * The event may arrive off the render thread, so the work is posted to the libGDX render loop
     * and runs before a later frame.
     */
    @Subscribe
    public void onGameLogicChange(final GameLogicEvent event) {
        // Returns without doing anything when no libGDX application is present.
        if (Gdx.app == null) {
            return;
        }
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (event instanceof NextLevel) {
                    nextLevel();
                } else if (event instanceof RetryLevel) {
                    retryLevel();
                } else if (event instanceof ShowIabDialog) {
                    showIabDialog();
                }
            }
        });
    }

    /**
     * Counts GameOverInterstitialShown events received on the bus.
     */
    private volatile int adCount = 0;

    @Subscribe
    public void onAdShown(GameOverInterstitialShown event) {
        adCount += 1;
    }

    private void back2Menu() {
        Gdx.app.exit();
    }

    /**
     * Ignored unless the level has ended, so a RetryLevel event during play leaves the board
     * alone; it also increments the retry count in DataValues.
     */
    private void retryLevel() {
        if (isHasEndGame()) {
            DataValues dv = DataValues.getInstance();
            dv.retryLevel();
            dv.incRetryCount();
            initGameResource();
        }
    }

    /**
     * Like retryLevel, it acts only after the level has ended, moving DataValues to the next level
     * and rebuilding the board.
     */
    private void nextLevel() {
        if (isHasEndGame()) {
            DataValues.getInstance().nextLevel();
            initGameResource();
        }
    }


    /**
     * Uses isAssignableFrom, so a dialog whose class extends dialogClass also counts as a match.
     */
    private boolean hasDialog(Class<? extends Actor> dialogClass) {
        SnapshotArray<Actor> actors = dialogContainer.getChildren();
        for (Actor actor : actors) {
            if (dialogClass.isAssignableFrom(actor.getClass())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Removes every child whose class is dialogClass or a subclass of it.
     */
    private void removeDialog(Class<? extends Actor> dialogClass) {
        SnapshotArray<Actor> actors = dialogContainer.getChildren();
        for (Actor actor : actors) {
            if (dialogClass.isAssignableFrom(actor.getClass())) {
                dialogContainer.removeActor(actor);
            }
        }
    }

    /**
     * Brings the dialog layer above other interface actors and shows only the last-added child.
     * For example, with two dialogs, index 0 is hidden and index 1 is shown.
     */
    private void setupDialogVisibility() {
        if (dialogContainer.hasChildren()) {
            dialogContainer.toFront();
            SnapshotArray<Actor> children = dialogContainer.getChildren();

            int lastIndex = children.size - 1;
            for (int i = 0; i <= lastIndex; i++) {
                children.get(i).setVisible(lastIndex == i);
            }
        }
    }

    /**
     * Old purchase and exit dialogs are removed first, so at most one of each is stacked; the new
     * dialog is added only when it reports a video ad.
     */
    private void showIabDialog() {
        removeDialog(IabDialog.class);
        removeDialog(ExitGameDialog.class);
        IabDialog dialog = new IabDialog();
        if (dialog.hasVideoAd) {
            dialogContainer.addActor(dialog);
        }
    }

    /**
     * Resets the board and all per-level state; called for a new game, a continued game, a retry
     * and the next level.
     */
    private void initGameResource() {
        hasCheckInputHandler = false;
        // Blocks board input for one second while the tiles drop in (their fall takes 0.7 s); the
        // task then clears its own timer.
        final Timer t = new Timer();
        t.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                hasCheckInputHandler = true;
                t.clear();
            }
        }, 1f);

        // Undo data from the previous board no longer matches the new one.
        destroyLogic.clearRevert();
        dialogContainer.clearChildren();
        DataValues dv = DataValues.getInstance();
        initNormalStar(dv.getEmojiIdRange());
        // Blinks the target label ten times, each a 0.05 s fade out and a 0.05 s fade in, for
        // about one second in total.
        labelTargetScore.addAction(Actions.repeat(10, Actions.sequence(Actions.fadeOut(0.05F), Actions.fadeIn(0.05F))));
        setHasCheckHammer(false);
        setHasEndGame(false);
        Main.instance.bus.post(new LevelBeginEvent(dv.getLevel()));
        levelBeginAt = System.currentTimeMillis();
        levelPaused = 0L;
        targetComplete = false;
        // Cached so that checkTargetComplete compares the score against this level's target.
        curTarget = DataValues.getInstance().getCurrTarget();

        // Removes the banner left over from the previous level so that the next completion can
        // build a new one.
        if (completeMark != null) {
            completeMark.remove();
            completeMark = null;
        }
        labelStage.setVisible(true);
        // Posted last, after the board and timing have been reset.
        Main.instance.bus.post(new LoadAdEvent());
    }

    /**
     * Auto-save store shared by initNormalStar, which reads it, and checkSave, which writes it.
     */
    private final StarSaveEntity saveEntity = StarSaveEntity.createAutoSave();

    // 初始化所有普通star对象
    private void initNormalStar(int emojiRange) {
        // A successful load restores the saved tile ids and both score values; any IOException
        // falls back to a random board.
        try {
            saveEntity.load();
            DataValues.getInstance().setBeforeScore(saveEntity.beforeScore);
            DataValues.getInstance().setLevelScore(saveEntity.levelScore);
        } catch (IOException ex) {
            // MathUtils.random(1, emojiRange) includes both ends, so every random cell gets an id
            // from 1 to emojiRange and none is empty.
            for (int i = 0; i < 10; i++) {
                for (int j = 0; j < 10; j++) {
                    int emojiId = MathUtils.random(1, emojiRange);
                    saveEntity.idList[j][i] = emojiId;
                }
            }
        }
        // The save is deleted right after loading; the once-per-second checkSave writes a fresh
        // one while the level runs.
        saveEntity.delete();

        // Here i is the row and j is the column, matching idList[j][i] and starList[j][i] as
        // [column][row].
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                int emojiId = saveEntity.idList[j][i];
                // Ids of 0 or below mark empty cells, which stay null in the grid.
                if (emojiId > 0) {
                    // Each tile starts at y = 800 and bounces down to its cell over 0.7 s; for
                    // example, column 2, row 3 lands at (96, 214).
                    starList[j][i] = new NormalStar(this, 48 * j, 800, 48, 48, j, i, emojiId);
                    starList[j][i].addAction(Actions.moveTo(48 * j, 48 * i + 70.0F, 0.7F, Interpolation.bounceOut));
                    starList[j][i].setName("emoji:" + emojiId + "i:" + j + "j:" + i);
                    stageMapLayer.addActor((NormalStar) starList[j][i]);
                } else {
                    starList[j][i] = null;
                }
            }
        }
    }

    /**
     * Builds the interface once per screen: labels, the gold button, the three paid items and the
     * particle pools.
     */
    private void initResource() {
        atlas = GameResourceManager.getInstance().getTextureAltas("menus.atlas");
        for (Texture texture : atlas.getTextures()) {
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = GameResourceManager.getInstance().getBitmapFont();
        Label.LabelStyle scoreStyle = new Label.LabelStyle();
        scoreStyle.font = GameResourceManager.getInstance().getScoreBitmapFont();

        labelScore = new Score("0", scoreStyle);
        labelScore.setSize(240, 50);
        labelScore.setPosition(200, 720, Align.top | Align.left);
        labelScore.setAlignment(Align.left);

        labelGold = new Score("" + curGold, labelStyle);
        labelGold.setFontScale(0.44000003f);
        labelGold.setAlignment(Align.center);
        labelGold.setSize(56, 48);
        labelGold.setPosition(56, -2.4f);
        labelGold.setColor(0.41568627450980394f, 0.24313725490196078f, 0.00392156862745098f, 1);
        // Forwards every event on the gold number to the gold button's click listener, so touching
        // the number acts like pressing the button.
        labelGold.addListener(new EventListener() {
            @Override
            public boolean handle(Event event) {
                return goldButton.getClickListener().handle(event);
            }
        });

        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
        buttonStyle.up = new TextureRegionDrawable(atlas.findRegion("coinads"));
        buttonStyle.down = new TextureRegionDrawable(atlas.findRegion("coinads_click"));

        goldButton = new Button(buttonStyle);
        goldButton.setTouchable(Touchable.enabled);
        goldButton.setSize(150.40001f, 44f);
        goldButton.addActor(labelGold);
        goldButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showIabDialog();
            }
        });

        labelTargetScore = new Label("", labelStyle);
        labelTargetScore.setAlignment(Align.bottom | Align.left);
        labelTargetScore.setFontScale(0.4F);

        labelHammer = new Label("", labelStyle);
        labelStage = new Label("", labelStyle);
        labelStage.setAlignment(Align.top | Align.left);
        labelStage.setFontScale(0.4F);

        levelCompleteReward = new Label("", labelStyle);
        levelCompleteReward.setAlignment(Align.center);
        levelCompleteReward.setFontScale(0.4F);

        goldButton.setPosition(15, 740);
        labelTargetScore.setPosition(220 - 30, 790 - 35);
        labelStage.setPosition(220 - 30, 790 - 35);
        levelCompleteReward.setPosition(screenWidth / 2, 500);

        // Each pool starts with 3 effects and keeps at most 10 free ones.
        particlePools = new ParticleEffectPool[5];
        particlePools[0] = new ParticleEffectPool(GameResourceManager.getInstance().getParticleEffect("particle/star/star_p1.p"), 3, 10);
        particlePools[1] = new ParticleEffectPool(GameResourceManager.getInstance().getParticleEffect("particle/star/star_p2.p"), 3, 10);
        particlePools[2] = new ParticleEffectPool(GameResourceManager.getInstance().getParticleEffect("particle/star/star_p3.p"), 3, 10);
        particlePools[3] = new ParticleEffectPool(GameResourceManager.getInstance().getParticleEffect("particle/star/star_p4.p"), 3, 10);
        particlePools[4] = new ParticleEffectPool(GameResourceManager.getInstance().getParticleEffect("particle/star/star_p5.p"), 3, 10);
        effects = new Array<ParticleEffectPool.PooledEffect>(100);

        labelHammer.setPosition(300, 580);

        stageUILayer.addActor(goldButton);
        stageUILayer.addActor(labelTargetScore);
        stageUILayer.addActor(labelScore);
        stageUILayer.addActor(levelCompleteReward);
        stageUILayer.addActor(labelStage);

        // Undo item costing 10 gold: it does nothing when there is nothing to undo, undoes when
        // the player can pay, and otherwise opens the purchase dialog. The click event is posted
        // in every case.
        Actor effectRevert = new Item(10, GameResourceManager.menuAtlas().findRegion("item_revert"), new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Main.instance.bus.post(new ItemClickEvent("revert"));
                if (destroyLogic.hasRevert()) {
                    if (DataValues.getInstance().getGold() >= 10) {
                        destroyLogic.revert();
                        DataValues.getInstance().addGold(-10);
                    } else {
                        showIabDialog();
                    }
                }
            }
        });

        // Opens the change-color dialog when the player has at least 15 gold; no gold is taken in
        // this handler.
        Actor effectBomb = new Item(15, GameResourceManager.menuAtlas().findRegion("item_change_color"), new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Main.instance.bus.post(new ItemClickEvent("change_color"));
                if (DataValues.getInstance().getGold() >= 15) {
                    changeColor();
                } else {
                    showIabDialog();
                }
            }
        });

        // Shuffle item costing 12 gold; the undo history is cleared after shuffling because
        // earlier moves no longer match the new layout.
        Actor effectDetonate = new Item(12, GameResourceManager.menuAtlas().findRegion("item_reorder"), new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Main.instance.bus.post(new ItemClickEvent("reorder"));
                if (DataValues.getInstance().getGold() >= 12) {
                    reorder();
                    destroyLogic.clearRevert();
                    DataValues.getInstance().addGold(-12);
                } else {
                    showIabDialog();
                }
            }
        });

        effectDetonate.setPosition(15, 720, Align.top | Align.left);
        effectBomb.setPosition(60, 720, Align.top | Align.left);
        effectRevert.setPosition(105, 720, Align.top | Align.left);
        stageUILayer.addActor(effectDetonate);
        stageUILayer.addActor(effectBomb);
        stageUILayer.addActor(effectRevert);

        itemRevert = effectRevert;
        // onRender hides all three items once the level has ended.
        allItems = new Actor[]{
                effectRevert, effectDetonate, effectBomb
        };
    }

    /**
     * Runs each frame but acts once per level, when the total score first reaches the cached
     * target. It plays a banner that shrinks with a bounce and then slides toward the level
     * label's place, hiding that label.
     */
    private void checkTargetComplete() {
        if (!targetComplete && DataValues.getInstance().getAllScore() >= curTarget) {
            targetComplete = true;
            completeMark = new Group();
            completeMark.setSize(200, 30);
            stageMapLayer.addActor(completeMark);
            Image complete = new Image(atlas.findRegion("level_complete"));
            complete.setSize(600, 90);
            complete.setOrigin(Align.center);
            complete.setPosition(0, 0, Align.center);
            completeMark.addActor(complete);
            completeMark.setPosition(340, 590, Align.center);
            // Widths and heights for the bounce curve; only the first five entries are set, and
            // the first width is doubled to 0.6 below.
            float[] x = new float[7];
            float[] y = new float[7];

            x[0] = 0.3f;
            x[1] = 0.3f;
            x[2] = 0.2f;
            x[3] = 0.1f;
            x[4] = 0.1f;
            y[0] = 1f;
            y[1] = 0.45f;
            y[2] = 0.3f;
            y[3] = 0.15f;
            y[4] = 0.06f;
            x[0] *= 2;
            // Scales the 600 by 90 image down to a third over one second; only after that does the
            // group move, so the slide never overlaps the bounce.
            complete.addAction(Actions.sequence(
                    Actions.scaleTo(0.33F, 0.33F, 1F, new Interpolation.BounceOut(x, y)),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            completeMark.addAction(Actions.moveTo(290, 745, 0.6F, Interpolation.exp5));
                            labelStage.setVisible(false);
                        }
                    })
            ));
        }
    }

    @Override
    public void show() {

    }

    /**
     * Per-frame order: mask state, target check, gold label, dialog visibility, item visibility,
     * the three stages, the dialog mask, label text and finally particles, so particles draw above
     * everything else.
     */
    @Override
    public void onRender(float delta) {
        boolean newMask = false;
        SnapshotArray<Actor> children = dialogContainer.getChildren();
        // The mask is on only when the top dialog is an IabDialog or a GambleDialog.
        if (children.size > 0 && (children.get(children.size - 1) instanceof IabDialog || children.get(children.size - 1) instanceof GambleDialog)) {
            newMask = true;
        }

        // Posts MaskChangeEvent only when the state changes, not every frame.
        if (newMask != mask) {
            mask = newMask;
            Main.instance.bus.post(new MaskChangeEvent(newMask));
        }

        checkTargetComplete();
        final int gold = DataValues.getInstance().getGold();
        // The label update runs 2.4 s after the change is noticed; curGold is updated at once so
        // the same change is not scheduled twice.
        if (gold != curGold) {
            curGold = gold;
            labelGold.addAction(Actions.sequence(Actions.delay(2.4f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    labelGold.setText(gold);
                }
            })));
        }

        setupDialogVisibility();
        // The loop sets all items visible first; the undo item is then shown only if it is still
        // visible and an undo is available.
        for (Actor item : allItems) {
            item.setVisible(!isHasEndGame());
        }

        itemRevert.setVisible(itemRevert.isVisible() && destroyLogic.hasRevert());
        stageMapLayer.act();
        stageMapLayer.draw();
        stageUILayer.act();
        stageUILayer.draw();
        stageEffectLayer.act();
        stageEffectLayer.draw();

        // Drawn after all stages, so a mask from the top dialog covers everything drawn before it.
        if (children.size > 0) {
            Actor lastChild = children.get(children.size - 1);
            if (lastChild instanceof MaskRenderrer) {
                ((MaskRenderrer) lastChild).drawMask();
            }
        }

        DataValues dv = DataValues.getInstance();
        labelGold.setText("" + DataValues.getInstance().getGold());
        // The score label is hidden while a game-over dialog is open.
        labelScore.setVisible(!hasDialog(GameOverDialog.class));
        labelScore.setText("" + dv.getAllScore());
        labelTargetScore.setText("Target: " + dv.getCurrTarget());
        labelHammer.setText("Star: " + dv.getHammerNumber());
        labelStage.setText("Lv: " + dv.getLevel());

        Batch batch = stageEffectLayer.getBatch();
        batch.begin();
        // Draws each effect with the frame delta, and returns finished effects to their pool and
        // removes them through the iterator during the same pass.
        for (Iterator<ParticleEffectPool.PooledEffect> iterator = effects.iterator(); iterator.hasNext(); ) {
            ParticleEffectPool.PooledEffect effect = iterator.next();
            effect.draw(batch, Gdx.graphics.getDeltaTime());
            if (effect.isComplete()) {
                effect.free();
                iterator.remove();
            }
        }
        batch.end();
    }

    @Override
    public void resize(int width, int height) {

    }

    /**
     * Paired with resume: pausing at 10,000 ms and resuming at 13,500 ms adds 3,500 ms to
     * levelPaused.
     */
    @Override
    public void pause() {
        pauseAt = System.currentTimeMillis();
    }

    @Override
    public void resume() {
        levelPaused += System.currentTimeMillis() - pauseAt;
    }

    /**
     * Hiding the screen releases everything, so this instance is not meant to be shown again.
     */
    @Override
    public void hide() {
        dispose();
    }

    /**
     * Frees pooled effects before clearing the list and unregisters from the bus so no further
     * events reach the disposed screen.
     */
    @Override
    public void dispose() {
        stageMapLayer.dispose();
        stageUILayer.dispose();
        stageEffectLayer.dispose();
        multiplexer.clear();
        for (ParticleEffectPool.PooledEffect effect : effects) {
            effect.free();
            effect.dispose();
        }
        effects.clear();
        Main.instance.bus.unregister(this);
    }

    @Override
    public boolean keyDown(int keycode) {
        // Returning true consumes the back key so the later processors never see it.
        if (keycode == Input.Keys.BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Mask state last posted in a MaskChangeEvent.
     */
    private boolean mask = false;

    /**
     * With no dialog open, back opens the exit prompt; with a game-over dialog on top, it leaves
     * the game; with any other dialog on top, it closes only that dialog.
     */
    public void onBackPressed() {
        clearSelect();
        SnapshotArray<Actor> children = dialogContainer.getChildren();
        if (children.size > 0) {
            if (children.get(children.size - 1) instanceof GameOverDialog) {
                doExit();
            } else {
                dialogContainer.removeActor(children.get(children.size - 1));
            }
        } else {
            showExitDialog();
        }
    }

    /**
     * checkSave runs first, so a level still in progress is written to the auto-save before the
     * app exits.
     */
    private void doExit() {
        checkSave();
        back2Menu();
        Main.instance.bus.post(new PrepareBack2Menu());
        Main.instance.bus.post(new LevelLeavedEvent(
                DataValues.getInstance().getLevel(),
                (int) DataValues.getInstance().getAllScore(),
                System.currentTimeMillis() - levelBeginAt,
                levelPaused,
                false,
                true
        ));
    }

    /**
     * Any earlier exit dialog is removed first, so only one prompt is stacked; the left button
     * leaves and the right one closes the prompt.
     */
    private void showExitDialog() {
        removeDialog(ExitGameDialog.class);
        ExitGameDialog dialog = new ExitGameDialog("Do you want to quit the stage??", new DialogHandler() {
            @Override
            public void onLeftClick() {
                doExit();
            }

            @Override
            public void onRightClick() {
                removeExitDialog();
            }
        });
        dialogContainer.addActor(dialog);
    }

    private void removeExitDialog() {
        removeDialog(ExitGameDialog.class);
    }

    /**
     * Equality counts as success: with target 1000, a score of 1000 returns true.
     */
    public boolean success() {
        DataValues dv = DataValues.getInstance();
        long target = dv.getCurrTarget();
        return dv.getAllScore() >= target;
    }

    /**
     * Shows the end-of-level dialog and reports the result: a win saves the game data, while a
     * loss posts LevelFailed. Both then post LevelLeavedEvent with play time and paused time.
     */
    public void onGameOver() {
        final DataValues dv = DataValues.getInstance();
        final long target = dv.getCurrTarget();
        final long currScore = dv.getAllScore();
        final boolean success = currScore >= target;
        final Main main = Main.instance;
        // The dialog gets 1 for success and 0 for failure; the left button exits, and on failure
        // it also gives up the level data.
        GameOverDialog dialog = new GameOverDialog(success ? 1 : 0, new DialogHandler() {
            @Override
            public void onLeftClick() {
                back2Menu();
                main.bus.post(new PrepareBack2Menu());
                if (!success) {
                    dv.giveUpGameData();
                    Main.instance.bus.post(
                            new GiveUpClickedEvent(
                                    DataValues.getInstance().getLevel(),
                                    (int) currScore,
                                    (int) target,
                                    DataValues.getInstance().getGold()
                            )
                    );
                }
            }
            @Override
            public void onRightClick() {
                // The right button asks for the next level after a win, or for a retry after a
                // loss, passing the dialog's duration.
                if (success) {
                    main.bus.post(new PrepareNextLevel());
                } else {
                    main.bus.post(new PrepareRetryLevel(GameOverDialog.duration));
                    Main.instance.bus.post(
                            new RetryClickedEvent(
                                    DataValues.getInstance().getLevel(),
                                    (int) currScore,
                                    (int) target,
                                    DataValues.getInstance().getGold()
                            )
                    );
                }
            }
        });
        // Clears all other dialogs, so the game-over dialog is the only child and stays visible.
        dialogContainer.clearChildren();
        dialogContainer.addActor(dialog);
        // Disables the right button when the game logic says the level cannot be retried.
        if (!main.logic.canRetryLevel()) {
            dialog.getBtnRight().setDisabled(true);
        }

        if (success) {
            dv.saveGameData();
        } else {
            Main.instance.bus.post(
                    new LevelFailed(dv.getLevel(), currScore, target)
            );
        }

        Main.instance.bus.post(new LevelLeavedEvent(
                DataValues.getInstance().getLevel(),
                (int) DataValues.getInstance().getAllScore(),
                System.currentTimeMillis() - levelBeginAt,
                levelPaused,
                success,
                false
        ));
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    /**
     * Board input needs no open dialog and touchable set to true; returning false lets the stages
     * handle the same touch.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (!dialogContainer.hasChildren() && touchable) {
            touch(screenX, screenY, false);
        }

        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (!dialogContainer.hasChildren() && touchable) {
            touch(screenX, screenY, true);
        }
        // Lifting a finger always clears the selection when no dialog is open, even after a tap.
        if (!dialogContainer.hasChildren()) {
            clearSelect();
        }
        return false;
    }

    /**
     * Only checks for open dialogs; the touchable flag is not consulted here.
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (!dialogContainer.hasChildren()) {
            touch(screenX, screenY, false);
        }

        return false;
    }

    /**
     * Unselects every tile on the board; empty cells are skipped.
     */
    public void clearSelect() {
        if (starList != null) {
            for (Star[] starLine : starList) {
                if (starLine != null) {
                    for (Star star : starLine) {
                        if (star != null) {
                            star.setSelected(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the id of the first selected tile in column-major scan order, or null when nothing
     * is selected or a dialog is open.
     */
    public Integer selectedId() {
        if (starList != null && !dialogContainer.hasChildren()) {
            for (Star[] starLine : starList) {
                if (starLine != null) {
                    for (Star star : starLine) {
                        if (star != null && star.isSelected()) {
                            return star.getStarId();
                        }
                    }
                }
            }
        }

        return null;
    }

    public long selectedCount() {
        int count = 0;
        if (starList != null) {
            for (Star[] starLine : starList) {
                if (starLine != null) {
                    for (Star star : starLine) {
                        if (star != null && star.isSelected()) {
                            count += 1;
                        }
                    }
                }
            }
        }

        return count;
    }

    /**
     * Scores the selection as calculationScore(0) + calculationScore(1) + and so on, one term per
     * selected tile; three selected tiles sum the values for 0, 1 and 2.
     */
    public long selectedScore() {
        int score = 0;
        int count = 0;
        if (starList != null) {
            for (Star[] starLine : starList) {
                if (starLine != null) {
                    for (Star star : starLine) {
                        if (star != null && star.isSelected()) {
                            score += DataValues.getInstance().calculationScore(count++);
                        }
                    }
                }
            }
        }

        return score;
    }

    /**
     * Returns null outside the 480 by 480 board, after the level ends or during the first second
     * of a level.
     */
    private Star find(int screenX, int screenY) {
        Star star = null;
        Vector2 point = new Vector2(screenX, screenY);
        point = stageMapLayer.screenToStageCoordinates(point);
        // Removes the 70-unit vertical offset at which the board is drawn.
        point.y -= 70;
        if (point.x >= 0 && point.x <= 48 * 10 && point.y >= 0 && point.y <= 48 * 10 && !isHasEndGame() && hasCheckInputHandler) {
            int i = (int) point.x / 48;
            int j = (int) point.y / 48;
            // The bounds above allow exactly 480, which would give index 10; this check keeps such
            // points out of the array. For example, stage point (100, 200) becomes (100, 130) and
            // selects starList[2][2].
            if (j < 10 && i < 10) {
                star = starList[i][j];
            }
        }

        return star;
    }

    /**
     * A touch off the board, or on an empty cell, clears the selection.
     */
    private void touch(int screenX, int screenY, boolean tap) {
        Star star = find(screenX, screenY);
        if (star != null) {
            if (tap) {
                star.tap();
            } else {
                star.touching();
            }
        } else {
            clearSelect();
        }

    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    public Star[][] getStarList() {
        return starList;
    }

    public ArrayList<Star> getSaveCheckStar() {
        return saveCheckStar;
    }

    public int getSameStarCount() {
        return sameStarCount;
    }

    public void setSameStarCount(int sameStarCount) {
        this.sameStarCount = sameStarCount;
    }

    public Stage getStage() {
        return stageMapLayer;
    }

    public DestroyLogic getDestroyLogic() {
        return destroyLogic;
    }

    public boolean isHasEndGame() {
        return hasEndGame;
    }

    public void setHasEndGame(boolean hasEndGame) {
        this.hasEndGame = hasEndGame;
    }

    /**
     * Takes an effect from pool index 0 to 4; the caller, or showSmallParticle, must start it and
     * later free it.
     */
    public ParticleEffectPool.PooledEffect getEffectStar(int index) {
        return particlePools[index].obtain();
    }

    public Stage getStageEffectLayer() {
        return stageEffectLayer;
    }

    /**
     * Adds the effect to the list that onRender draws, so it is freed automatically when it
     * finishes.
     */
    public void showSmallParticle(int particleId, Vector2 pos) {
        ParticleEffectPool.PooledEffect effect = getEffectStar(particleId);
        effect.setPosition(pos.x, pos.y);
        effect.start();
        effects.add(effect);
    }

    public boolean isHasCheckHammer() {
        return hasCheckHammer;
    }

    public void setHasCheckHammer(boolean hasCheckHammer) {
        this.hasCheckHammer = hasCheckHammer;
    }

    /**
     * hasEndGame is set before the remaining tiles are destroyed, so repeated calls cannot start a
     * second clear-out; onGameOver runs once the handler fires.
     */
    public final void checkEndGame() {
        if (getDestroyLogic().isAllSameBlocksClear() && !isHasEndGame()) {
            setHasEndGame(true);
            getDestroyLogic().destroyRemainingBlocks(new DestroyLogic.DestroyHandler() {
                @Override
                public void handler() {
                    onGameOver();
                }
            });
        }
    }

    private Actor[] allItems;
    private SelectedScoreHint selectedScoreHint;

    /**
     * Opens the change-color dialog on the dialog layer, where it blocks board touches like any
     * other dialog.
     */
    public void changeColor() {
        ChangeColor changeColor = new ChangeColor(this, screenWidth, screenHeight);
        dialogContainer.addActor(changeColor);
    }

    /**
     * Fixed column and row pair used while shuffling positions in reorder.
     */
    private static class StarInfo {
        public final int i;
        public final int j;

        public StarInfo(int i, int j) {
            this.i = i;
            this.j = j;
        }
    }

    /**
     * Gives the remaining tiles a random new arrangement over the same occupied cells, so empty
     * cells stay empty and every occupied cell is rewritten.
     */
    public void reorder() {
        final List<Star> starList = new ArrayList<Star>(100);
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                if (this.starList[i][j] != null) {
                    starList.add(this.starList[i][j]);
                }
            }
        }

        // Positions are recorded before the shuffle so that each tile can take another tile's
        // cell.
        List<StarInfo> infoList = new ArrayList<StarInfo>(starList.size());

        for (Star star : starList) {
            infoList.add(new StarInfo(star.getI(), star.getJ()));
        }

        // shuffle the grid positions among the remaining stars
        int maxIndex = starList.size() - 1;
        // Fisher-Yates shuffle; MathUtils.random(i, maxIndex) includes maxIndex, so an element may
        // stay in place. An empty board gives maxIndex -1 and skips the loop.
        for (int i = 0; i <= maxIndex; i ++) {
            int pos = MathUtils.random(i, maxIndex);
            StarInfo temp = infoList.get(i);
            infoList.set(i, infoList.get(pos));
            infoList.set(pos, temp);
        }

        int size = starList.size();

        for (int i = 0; i < size; i ++) {
            Star star = starList.get(i);
            StarInfo info = infoList.get(i);
            star.setI(info.i);
            star.setJ(info.j);
            // The grid and each tile's own column and row are updated together, so lookups by
            // touch and by the tile agree.
            this.starList[info.i][info.j] = star;
            star.addAction(Actions.moveTo(48 * info.i, 48 * info.j + 70.0F, 0.3F));
        }

        // The new layout may leave no matching group, which ends the level; the board is then
        // saved, or the save is removed if the level has ended.
        checkEndGame();
        checkSave();
    }

    /**
     * Called every second, before exiting and after a shuffle; a failed write is ignored and the
     * next call tries again.
     */
    public void checkSave() {
        if (isHasEndGame()) {
            // you have lose or win. nothing to save
            saveEntity.delete();
        } else {
            try {
                saveEntity.of(
                        DataValues.getInstance().getBeforeScore(),
                        DataValues.getInstance().getLevelScore(),
                        starList
                ).save();
            } catch (IOException e) {

            }
        }
    }
}
