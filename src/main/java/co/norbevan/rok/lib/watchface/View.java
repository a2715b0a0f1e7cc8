/*
 * Draws a dungeon game on a watch face or phone screen through a shared SpriteEngine, and keeps
 * that scene in step with the Game. init must run first. It stores the game, engine and resources,
 * then loads every resource bitmap into keyed maps. Next it adds all sprites and labels to the
 * engine and builds scaled copies of the bitmaps at the engine's scale at that moment. After that,
 * draw renders either the full engine scene or a black ambient screen with only the time.
 * setActionButtons lays the current game actions onto three button slots, and showWinGame followed
 * by nextScene steps through a two-frame ending.
 */
package co.norbevan.rok.lib.watchface;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.Time;

import co.norbevan.rok.lib.R;
import co.norbevan.rok.lib.game.Game;
import co.norbevan.rok.lib.game.Item;
import co.norbevan.rok.lib.game.Monster;
import co.norbevan.rok.lib.sprite.AnimatedSprite;
import co.norbevan.rok.lib.sprite.Label;
import co.norbevan.rok.lib.sprite.Sprite;
import co.norbevan.rok.lib.sprite.SpriteEngine;
import co.norbevan.rok.lib.sprite.Tween;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class View {

    /**
     * Player and enemy spots in base (unscaled) coordinates, used by init. The enemy spot is 283
     * units right of the player.
     */
    public static float PLAYER_X = 0;
    public static float PLAYER_Y = 75;
    public static float ENEMY_X = 283;
    public static float ENEMY_Y = 75;

    Game game;

    /**
     * Three button slots, placed left, middle and right in init. setActionButtons uses slot 1
     * alone for a single action and slots 0 and 2 for a pair.
     */
    Sprite[] mActionSprites = new Sprite[3];
    Sprite mEnemySprite;
    Sprite mPlayerSprite;
    Sprite mPlayerWeaponSprite;
    Sprite mBackgroundSprite;
    /**
     * Starts hidden, one 512-wide background to the right of mBackgroundSprite.
     */
    Sprite mBackgroundSpriteNextRoom;
    Sprite mSkySprite;
    Sprite mItemSprite;
    Sprite mItemSpriteNextRoom;
    Label mFloatingLabel;
    Label mTimeLabel;
    Label mFloorLabel;
    Label mStatusLabel;
    AnimatedSprite explosionSprite;

    // Bitmaps
    Map<Item, Bitmap> mItemBitmaps;
    /**
     * Raw bitmaps at resource size. Each has a scaled twin below with the same keys, filled once
     * by scaleSpriteCache.
     */
    Map<Game.Action, Bitmap> mActionBitmaps;
    Map<Monster.Race, Bitmap> mEnemyBitmaps;
    Map<Item, Bitmap> mPaperdollBitmaps;
    Map<Integer, Bitmap> mBackgroundBitmaps;
    /**
     * Scaled copies sized to the engine scale. setActionButtons and nextScene set sprite bitmaps
     * from these, not from the raw maps.
     */
    Map<Item, Bitmap> mItemScaledBitmaps;
    Map<Game.Action, Bitmap> mActionScaledBitmaps;
    Map<Monster.Race, Bitmap> mEnemyScaledBitmaps;
    Map<Item, Bitmap> mPaperdollScaledBitmaps;
    Map<Integer, Bitmap> mBackgroundScaledBitmaps;
    /**
     * The two cutscene frames. nextScene swaps the first for the second.
     */
    Bitmap ending1Bitmap;
    Bitmap ending1ScaledBitmap;
    Bitmap ending2Bitmap;
    Bitmap ending2ScaledBitmap;

    Monster.Race currentEnemyRace;
    Item currentItem;

    Resources resources;
    /**
     * Read only when ambient mode actually toggles, to turn engine anti-aliasing off while
     * ambient.
     */
    private boolean mLowBitAmbient;
    boolean mAmbient;
    Time mTime;

    SpriteEngine spriteEngine;
    Sprite cutsceneSprite;
    Sprite door1Sprite;
    Sprite door2Sprite;
    Sprite maskSprite;

    /**
     * Logical screen width in base units: 680 on phone, 320 on watch. resized divides the real
     * screen size by it.
     */
    private int viewportWidth;

    /**
     * 0 before the ending, 1 while ending1 shows, 2 after nextScene switches to ending2.
     */
    private int currentScene = 0;

    /**
     * Must run before any other method, since every sprite, label, map and mTime is created here.
     */
    public void init(Game thisGame, SpriteEngine thisSpriteEngine, Resources thisResources, boolean phone) {
        game = thisGame;
        spriteEngine = thisSpriteEngine;
        // Watch mode is the inverse of the phone flag.
        spriteEngine.setWatchMode(!phone);
        resources = thisResources;

        // On phone the scene is offset by (61, 258). The mask sprite added at the end sits at the
        // negation of that offset.
        if (phone) {
            this.viewportWidth = 680;
            spriteEngine.setBasePosition(61, 258);
        } else {
            this.viewportWidth = 320;
            spriteEngine.setBasePosition(0, 0);
        }

        // One paint is shared by all four labels, so a change to it affects every label.
        final Paint textPaint = createTextPaint(resources.getColor(R.color.digital_text), resources.getDimension(R.dimen.digital_text_size));
        // Must come before the sprites below, which read from mPaperdollBitmaps, mEnemyBitmaps and
        // mItemBitmaps. Before this call those maps are null.
        initBitmaps();

        Bitmap skyBitMap = getBitmap(R.drawable.sky);
        // Sky starts at y -1124 and is 1536 tall, so its bottom edge is at 412.
        mSkySprite = spriteEngine.addSprite(skyBitMap, 0, -1124, 1024, 1536);
        mSkySprite.setVisible(true);

        mBackgroundSprite = spriteEngine.addSprite(getBitmap(R.drawable.bg1), 0, 0, 512, 512);
        mBackgroundSprite.setVisible(true);
        mBackgroundSpriteNextRoom = spriteEngine.addSprite(getBitmap(R.drawable.bg1), 512, 0, 512, 512);
        mBackgroundSpriteNextRoom.setVisible(false);

        // Player and weapon overlay share position and size, so the paperdoll layer lines up
        // exactly over the player body.
        mPlayerSprite = spriteEngine.addSprite(getBitmap(R.drawable.player), PLAYER_X, PLAYER_Y, 250, 382);
        mPlayerSprite.setVisible(true);
        mPlayerWeaponSprite = spriteEngine.addSprite(mPaperdollBitmaps.get(Item.AXE), PLAYER_X, PLAYER_Y, 250, 382);
        mPlayerWeaponSprite.setVisible(true);

        mEnemySprite = spriteEngine.addSprite(mEnemyBitmaps.get(Monster.Race.GUARD), ENEMY_X, ENEMY_Y, 250, 382);

        mItemSprite = spriteEngine.addSprite(mItemBitmaps.get(Item.AXE), ENEMY_X, ENEMY_Y, 218, 382);
        mItemSpriteNextRoom = spriteEngine.addSprite(mItemBitmaps.get(Item.AXE), ENEMY_X, ENEMY_Y, 218, 382);
        mItemSpriteNextRoom.setVisible(false);

        // Two 256-wide halves together cover 0 to 512, so the scene starts with the doors closed.
        door1Sprite = spriteEngine.addSprite(getBitmap(R.drawable.door1), 0, 0, 256, 512);
        door1Sprite.setVisible(true);
        door2Sprite = spriteEngine.addSprite(getBitmap(R.drawable.door2), 256, 0, 256, 512);
        door2Sprite.setVisible(true);

        // Action sprites are updated dynamically in setActionButtons()
        mActionSprites[0] = spriteEngine.addSprite(getBitmap(R.drawable.btn_attack), 40, 280, 141, 141);
        // Middle and right slots start at x 190 and 337 with the same 141 size. setActionButtons
        // replaces the placeholder attack bitmap.
        mActionSprites[1] = spriteEngine.addSprite(getBitmap(R.drawable.btn_attack), 190, 280, 141, 141);
        mActionSprites[2] = spriteEngine.addSprite(getBitmap(R.drawable.btn_attack), 337, 280, 141, 141);

        // Eight frames, placed by drawExplosion before playing.
        explosionSprite = spriteEngine.addAnimatedSprite(new Bitmap[]{getBitmap(R.drawable.ex1),
                getBitmap(R.drawable.ex2),
                getBitmap(R.drawable.ex3),
                getBitmap(R.drawable.ex4),
                getBitmap(R.drawable.ex5),
                getBitmap(R.drawable.ex6),
                getBitmap(R.drawable.ex7),
                getBitmap(R.drawable.ex8)}, 0, 0, 256, 256);

        // The "0" is only placeholder text. showAt sets the text and position.
        mFloatingLabel = spriteEngine.addLabel(textPaint, "0", 0, 0, 0, 0);


        // Text is set on every draw call, so an empty string is fine here.
        mTimeLabel = spriteEngine.addLabel(textPaint, "", 194, 50, 0, 0);
        mFloorLabel = spriteEngine.addLabel(textPaint, "", 210, 87, 0, 0);
        mStatusLabel = spriteEngine.addLabel(textPaint, "", 114, 122, 0, 0);

        // A tap on the cutscene emits NEXT_SCENE. It stays hidden until showWinGame.
        cutsceneSprite = spriteEngine.addSprite(getBitmap(R.drawable.ending1), 0, 0, 512, 512);
        cutsceneSprite.setOnTap(Game.Action.NEXT_SCENE);
        cutsceneSprite.setVisible(false);


        // Added only on phone, so maskSprite stays null on the watch.
        if (phone) {
            maskSprite = spriteEngine.addSprite(getBitmap(R.drawable.mask), -61, -258, 680, 1093);
            maskSprite.setVisible(true);
        }

        // scaling stuff now
        scaleSpriteCache();
        // Created last. draw, initTime and updateTime all call into mTime, so they need init
        // first.
        mTime = new Time();
    }

    /**
     * Snaps both doors to their open spots, then tweens them shut over 2000. adjustX gets base
     * units times the engine scale, while Tween gets base units. At scale 1.5, door1 starts at
     * -384 and moves to base 0.
     */
    public void sealDoors() {
        door1Sprite.adjustX(-256 * getSpriteEngine().getScale());
        door2Sprite.adjustX(512 * getSpriteEngine().getScale());
        Tween anim1 = new Tween(getSpriteEngine(), door1Sprite, 0f, null, 2000, null);
        spriteEngine.addTween(anim1);
        anim1.start();

        Tween anim2 = new Tween(getSpriteEngine(), door2Sprite, 256f, null, 2000, null);
        spriteEngine.addTween(anim2);
        anim2.start();
    }

    /**
     * Mirror of sealDoors: puts the doors at their closed spots (0 and 256), then tweens them out
     * to -256 and 512.
     */
    public void openDoors() {
        door1Sprite.adjustX(0 * getSpriteEngine().getScale());
        door2Sprite.adjustX(256 * getSpriteEngine().getScale());
        Tween anim1 = new Tween(getSpriteEngine(), door1Sprite, -256f, null, 2000, null);
        spriteEngine.addTween(anim1);
        anim1.start();

        Tween anim2 = new Tween(getSpriteEngine(), door2Sprite, 512f, null, 2000, null);
        spriteEngine.addTween(anim2);
        anim2.start();
    }

    /**
     * Converts base coordinates to screen units before placing, the same pattern as showAt.
     */
    public void drawExplosion(int x, int y) {
        explosionSprite.adjustX(x * getSpriteEngine().getScale());
        explosionSprite.adjustY(y * getSpriteEngine().getScale());
        explosionSprite.play();
    }

    /**
     * scaleSpriteCache scales an entry for every Item and every Game.Action except NEXT_SCENE. A
     * new enum value therefore needs a bitmap here, or createScaledBitmap gets null. Some items
     * share art, such as MAGIC_DAGGER with the dagger and STUD_LEATHER with leather.
     */
    private void initBitmaps() {
        mEnemyBitmaps = new HashMap<>();
        mEnemyScaledBitmaps = new HashMap<>();
        mEnemyBitmaps.put(Monster.Race.DIRE_WOLF, getBitmap(R.drawable.enemy_direwolf));
        mEnemyBitmaps.put(Monster.Race.GOLEM, getBitmap(R.drawable.enemy_golem));
        mEnemyBitmaps.put(Monster.Race.GUARD, getBitmap(R.drawable.enemy_guard));
        mEnemyBitmaps.put(Monster.Race.HOLY_WYRM, getBitmap(R.drawable.enemy_holy_wyrm));
        mEnemyBitmaps.put(Monster.Race.IRON_GUARDIAN, getBitmap(R.drawable.enemy_iron_guardian));
        mEnemyBitmaps.put(Monster.Race.MONK, getBitmap(R.drawable.enemy_monk));
        mEnemyBitmaps.put(Monster.Race.PALADIN, getBitmap(R.drawable.enemy_paladin));
        mEnemyBitmaps.put(Monster.Race.SLAYER, getBitmap(R.drawable.enemy_slayer));
        mEnemyBitmaps.put(Monster.Race.SOLDIER, getBitmap(R.drawable.enemy_soldier));
        mEnemyBitmaps.put(Monster.Race.WIZARD, getBitmap(R.drawable.enemy_wizard));
        mEnemyBitmaps.put(Monster.Race.CROSSBOWMAN, getBitmap(R.drawable.enemy_xbowman));

        mActionBitmaps = new HashMap<>();
        mActionScaledBitmaps = new HashMap<>();
        mActionBitmaps.put(Game.Action.ATTACK, getBitmap(R.drawable.btn_attack));
        mActionBitmaps.put(Game.Action.ELEMENTAL_MAGIC, getBitmap(R.drawable.btn_elemental));
        mActionBitmaps.put(Game.Action.EXPLORE, getBitmap(R.drawable.btn_explore));
        mActionBitmaps.put(Game.Action.FIRE_BOLT, getBitmap(R.drawable.btn_fire));
        mActionBitmaps.put(Game.Action.MIND_MAGIC, getBitmap(R.drawable.btn_mind));
        mActionBitmaps.put(Game.Action.PARALYZE, getBitmap(R.drawable.btn_paralyze));
        mActionBitmaps.put(Game.Action.START_GAME, getBitmap(R.drawable.btn_start_game));
        mActionBitmaps.put(Game.Action.THUNDER_BOLT, getBitmap(R.drawable.btn_thunder));
        mActionBitmaps.put(Game.Action.USE_STAIRS, getBitmap(R.drawable.btn_stairs));
        mActionBitmaps.put(Game.Action.READ, getBitmap(R.drawable.btn_read));

        mItemBitmaps = new HashMap<>();
        mItemScaledBitmaps = new HashMap<>();
        mItemBitmaps.put(Item.HERBOLARIA_POTION, getBitmap(R.drawable.item_herbolaria_potion));
        mItemBitmaps.put(Item.METHIL_POTION, getBitmap(R.drawable.item_methil_potion));
        mItemBitmaps.put(Item.AXE, getBitmap(R.drawable.weapon_axe));
        mItemBitmaps.put(Item.DAGGER, getBitmap(R.drawable.weapon_dagger));
        mItemBitmaps.put(Item.MAGIC_DAGGER, getBitmap(R.drawable.weapon_dagger));
        mItemBitmaps.put(Item.MACE, getBitmap(R.drawable.weapon_mace));
        mItemBitmaps.put(Item.MAGIC_SWORD, getBitmap(R.drawable.weapon_magic_sword));
        mItemBitmaps.put(Item.STAFF, getBitmap(R.drawable.weapon_staff));
        mItemBitmaps.put(Item.SWORD, getBitmap(R.drawable.weapon_sword));
        mItemBitmaps.put(Item.CHAIN, getBitmap(R.drawable.armor_chain));
        mItemBitmaps.put(Item.LEATHER, getBitmap(R.drawable.armor_leather));
        mItemBitmaps.put(Item.STUD_LEATHER, getBitmap(R.drawable.armor_leather));
        mItemBitmaps.put(Item.MAGIC, getBitmap(R.drawable.armor_magic));
        mItemBitmaps.put(Item.PLATE, getBitmap(R.drawable.armor_plate));

        mItemBitmaps.put(Item.KRAMORA_TOME, getBitmap(R.drawable.special_kramora_tome));

        // Paperdoll art covers weapons only. scaleSpriteCache skips items with no entry.
        mPaperdollBitmaps = new HashMap<>();
        mPaperdollScaledBitmaps = new HashMap<>();
        mPaperdollBitmaps.put(Item.AXE, getBitmap(R.drawable.ppd_axe));
        mPaperdollBitmaps.put(Item.DAGGER, getBitmap(R.drawable.ppd_dagger));
        mPaperdollBitmaps.put(Item.MAGIC_DAGGER, getBitmap(R.drawable.ppd_dagger));
        mPaperdollBitmaps.put(Item.MACE, getBitmap(R.drawable.ppd_mace));
        mPaperdollBitmaps.put(Item.MAGIC_SWORD, getBitmap(R.drawable.ppd_magic_sword));
        mPaperdollBitmaps.put(Item.STAFF, getBitmap(R.drawable.ppd_staff));
        mPaperdollBitmaps.put(Item.SWORD, getBitmap(R.drawable.ppd_sword));

        ending1Bitmap = getBitmap(R.drawable.ending1);
        ending2Bitmap = getBitmap(R.drawable.ending2);

        // Backgrounds are keyed 1 to 4. getBackgroundBitmap returns null for any other key.
        mBackgroundBitmaps = new HashMap<>();
        mBackgroundScaledBitmaps = new HashMap<>();
        mBackgroundBitmaps.put(1, getBitmap(R.drawable.bg1));
        mBackgroundBitmaps.put(2, getBitmap(R.drawable.bg2));
        mBackgroundBitmaps.put(3, getBitmap(R.drawable.bg3));
        mBackgroundBitmaps.put(4, getBitmap(R.drawable.bg4));
    }

    /**
     * Lays out buttons from the state's action list. When exploring a room with stairs, USE_STAIRS
     * is appended. For example, a one-action list plus stairs becomes two actions, shown left and
     * right. A list of zero or more than three actions leaves every button hidden.
     */
    public void setActionButtons() {
        Game.Action[] actions = game.getCurrentState().getActions();
        if (game.getCurrentState() == Game.State.EXPLORING && game.getCurrentRoom().hasStairs()) {
            Game.Action newActions[] = new Game.Action[actions.length + 1];
            System.arraycopy(actions, 0, newActions, 0, actions.length);
            newActions[actions.length] = Game.Action.USE_STAIRS;
            actions = newActions;
        }

        // Hides all slots first, so buttons from the previous state don't stay visible when fewer
        // actions remain.
        mActionSprites[0].setVisible(false);
        mActionSprites[1].setVisible(false);
        mActionSprites[2].setVisible(false);
        if (actions.length == 1) {
            mActionSprites[1].setVisible(true);
            mActionSprites[1].setOnTap(actions[0]);
            mActionSprites[1].setBitmap(mActionScaledBitmaps.get(actions[0]));
        } else if (actions.length == 2) {
            mActionSprites[0].setVisible(true);
            mActionSprites[0].setOnTap(actions[0]);
            mActionSprites[0].setBitmap(mActionScaledBitmaps.get(actions[0]));

            mActionSprites[2].setVisible(true);
            mActionSprites[2].setOnTap(actions[1]);
            mActionSprites[2].setBitmap(mActionScaledBitmaps.get(actions[1]));
        } else if (actions.length == 3) {
            mActionSprites[0].setVisible(true);
            mActionSprites[0].setOnTap(actions[0]);
            mActionSprites[0].setBitmap(mActionScaledBitmaps.get(actions[0]));
            mActionSprites[1].setVisible(true);
            mActionSprites[1].setOnTap(actions[1]);
            mActionSprites[1].setBitmap(mActionScaledBitmaps.get(actions[1]));
            mActionSprites[2].setVisible(true);
            mActionSprites[2].setOnTap(actions[2]);
            mActionSprites[2].setBitmap(mActionScaledBitmaps.get(actions[2]));
        }
    }

    /**
     * Target sizes match the addSprite sizes times the scale, cut to int. At scale 1.2 a button
     * becomes 169 pixels, since 141 × 1.2 = 169.2. NEXT_SCENE is skipped because mActionBitmaps
     * has no entry for it. Filtering is off (false).
     */
    private void scaleSpriteCache() {
        float scale = spriteEngine.getScale();
        for (Monster.Race k : mEnemyBitmaps.keySet()) {
            mEnemyScaledBitmaps.put(k, Bitmap.createScaledBitmap(mEnemyBitmaps.get(k), (int) (250 * scale), (int) (382 * scale), false));
        }

        for (Game.Action a : Game.Action.values()) {
            if (a == Game.Action.NEXT_SCENE) {
                continue;
            }
            mActionScaledBitmaps.put(a, Bitmap.createScaledBitmap(mActionBitmaps.get(a), (int) (141 * scale), (int) (141 * scale), false));
        }

        for (Item i : Item.values()) {
            mItemScaledBitmaps.put(i, Bitmap.createScaledBitmap(mItemBitmaps.get(i), (int) (218 * scale), (int) (382 * scale), false));
            if (mPaperdollBitmaps.get(i) != null) {
                mPaperdollScaledBitmaps.put(i, Bitmap.createScaledBitmap(mPaperdollBitmaps.get(i), (int) (250 * scale), (int) (382 * scale), false));
            }
        }

        ending1ScaledBitmap = Bitmap.createScaledBitmap(ending1Bitmap, (int) (512 * scale), (int) (512 * scale), false);
        ending2ScaledBitmap = Bitmap.createScaledBitmap(ending2Bitmap, (int) (512 * scale), (int) (512 * scale), false);

        for (Integer k : mBackgroundBitmaps.keySet()) {
            mBackgroundScaledBitmaps.put(k, Bitmap.createScaledBitmap(mBackgroundBitmaps.get(k), (int) (512 * scale), (int) (512 * scale), false));
        }
    }

    /**
     * Base coordinates are multiplied by the scale because adjustX and adjustY take screen units.
     */
    public void showAt(int x, int y, String text) {
        mFloatingLabel.adjustX(x * spriteEngine.getScale());
        mFloatingLabel.adjustY(y * spriteEngine.getScale());
        mFloatingLabel.setText(text);
        mFloatingLabel.setVisible(true);
    }

    /**
     * Time is refreshed on every frame. The interactive label shows seconds, such as 9:05:07.
     */
    public void draw(Canvas canvas) {
        mTime.setToNow();
        if (mAmbient) {
            drawAmbient(canvas);
        } else {
            mTimeLabel.setText(String.format("%d:%02d:%02d", mTime.hour, mTime.minute, mTime.second));
            spriteEngine.draw(canvas);
        }
    }

    /**
     * Resets mTime to the zone id in the intent's "time-zone" extra, then reads the current time
     * in that zone.
     */
    public void initTime(Intent intent) {
        mTime.clear(intent.getStringExtra("time-zone"));
        mTime.setToNow();
    }

    public void setRound(boolean round) {

    }

    /**
     * Scale is the screen size over the viewport width. A 400-pixel watch gives 1.25, and a
     * 1080-pixel phone gives about 1.588. Only the engine scale changes here; the scaled bitmap
     * maps keep the size they were built at in init.
     */
    public void resized(int screenSize) {
        float scale = (float) screenSize / viewportWidth;
        spriteEngine.setScale(scale);
    }

    /**
     * Returns true only when the mode changes, so a repeated call with the same value returns
     * false and touches nothing.
     */
    public boolean setAmbientMode(boolean enabled) {
        boolean changed = true;
        if (mAmbient != enabled) {
            mAmbient = enabled;
            if (mLowBitAmbient) {
                spriteEngine.setAntiAlias(!enabled);
            }
        } else {
            changed = false;
        }

        return changed;
    }

    public void setLowBitAmbient(boolean lowBitAmbient) {
        mLowBitAmbient = lowBitAmbient;
    }

    public void drawAmbient(Canvas canvas) {
        // Ambient text shows hours and minutes only, e.g. 9:05, alone on black.
        mTimeLabel.setText(String.format("%d:%02d", mTime.hour, mTime.minute));
        canvas.drawColor(Color.BLACK);
        // Draws the label straight to the canvas, leaving out the engine, so no sprites appear.
        // The next interactive draw puts seconds back into the label.
        mTimeLabel.draw(canvas);
    }

    /**
     * Uses the device default zone, unlike initTime, which takes the zone from an intent.
     */
    public void updateTime() {
        mTime.clear(TimeZone.getDefault().getID());
        mTime.setToNow();
    }

    /**
     * The cast requires every resource id passed here to be a bitmap drawable; any other drawable
     * type throws ClassCastException.
     */
    private Bitmap getBitmap(int id) {
        return ((BitmapDrawable) resources.getDrawable(id, null)).getBitmap();
    }

    /**
     * Serif, anti-aliased text in the given color and size.
     */
    private Paint createTextPaint(int textColor, float textSize) {
        Paint paint = new Paint();
        paint.setColor(textColor);
        paint.setTypeface(Typeface.SERIF);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        return paint;
    }

    public Sprite getPlayerSprite() {
        return mPlayerSprite;
    }

    public Sprite getEnemySprite() {
        return mEnemySprite;
    }

    public Sprite getItemSprite() {
        return mItemSprite;
    }

    public Sprite getOffscreenItemSprite() {
        return mItemSpriteNextRoom;
    }

    public Sprite getOffscreenBackgroundSprite() {
        return mBackgroundSpriteNextRoom;
    }

    public Sprite getSkySprite() {
        return mSkySprite;
    }

    public Sprite getPlayerWeaponSprite() {
        return mPlayerWeaponSprite;
    }

    /**
     * These getters return the raw, unscaled bitmaps, unlike getBackgroundScaledBitmaps.
     */
    public Bitmap getItemBitmap(Item item) {
        return mItemBitmaps.get(item);
    }

    public Bitmap getEnemyBitmap(Monster.Race currentEnemyRace) {
        return mEnemyBitmaps.get(currentEnemyRace);
    }

    public Bitmap getBackgroundBitmap(Integer bgID) {
        return mBackgroundBitmaps.get(bgID);
    }

    public Bitmap getPaperdollBitmap(Item currentItem) {
        return mPaperdollBitmaps.get(currentItem);
    }

    public Sprite getBackgroundSprite() {
        return mBackgroundSprite;
    }

    public Label getStatusLabel() {
        return mStatusLabel;
    }

    public Label getFloorLabel() {
        return mFloorLabel;
    }

    /**
     * After showWinGame (scene 1), the first call shows ending2, moves to scene 2 and returns
     * false. The next call hides the cutscene and returns true. From scene 0 or 2, a call hides it
     * and returns true straight away.
     */
    public boolean nextScene() {
        boolean gameOver = false;
        if (currentScene == 1) {
            cutsceneSprite.setBitmap(ending2ScaledBitmap);
            currentScene++;
            gameOver = false;
        } else {
            cutsceneSprite.setVisible(false);
            gameOver = true;
        }
        return gameOver;
    }

    /**
     * Starts the ending at its first frame. nextScene relies on currentScene being 1 here.
     */
    public void showWinGame() {
        cutsceneSprite.setBitmap(ending1ScaledBitmap);
        cutsceneSprite.setVisible(true);
        currentScene = 1;
    }

    /**
     * Returns the live map held by this view, keyed 1 to 4.
     */
    public Map<Integer, Bitmap> getBackgroundScaledBitmaps() {
        return mBackgroundScaledBitmaps;
    }

    public SpriteEngine getSpriteEngine() {
        return spriteEngine;
    }
}
