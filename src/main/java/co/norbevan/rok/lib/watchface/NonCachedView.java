/*
 * Builds and drives the sprite scene of the watch face game on top of a SpriteEngine. init creates
 * the sprites and labels once, in base coordinates of a 512-wide viewport, or a 680-wide one on
 * phones, and resized then sets the engine scale. The game-facing methods swap bitmaps looked up
 * through enum-to-resource maps, lay out the action buttons for the current game state, run door
 * tweens and the explosion, and step through the ending cutscene. draw renders either the full
 * scene with a seconds clock or a black ambient screen showing only the time.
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
import android.graphics.drawable.Drawable;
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

public class NonCachedView {
    public static float PLAYER_X = 0;
    public static float PLAYER_Y = 75;
    public static float ENEMY_X = 283;
    public static float ENEMY_Y = 75;

    /**
     * Base width in unscaled units that resized divides the real width by: 680 on phones, 512
     * otherwise.
     */
    private int viewportWidth;

    Resources resources;

    boolean mAmbient;
    Time mTime;
    Label mTimeLabel;
    Label mFloorLabel;
    Label mStatusLabel;
    Label mFloatingLabel;

    Sprite mBackgroundSprite;
    Sprite mPlayerSprite;
    Sprite mEnemySprite;
    Sprite mItemSprite;
    Sprite mSkySprite;
    Sprite mPlayerWeaponSprite;
    AnimatedSprite explosionSprite;
    Sprite door1Sprite;
    Sprite door2Sprite;
    Sprite maskSprite;

    Sprite mBackgroundSpriteNextRoom;
    Sprite mItemSpriteNextRoom;

    /**
     * Left, middle and right action buttons; setActionButtons decides which are shown and what
     * each one triggers.
     */
    Sprite[] mActionSprites = new Sprite[3];
    Sprite cutsceneSprite;

    Bitmap ending1Bitmap;
    Bitmap ending2Bitmap;

    private boolean mLowBitAmbient;

    /**
     * Ending cutscene step: 0 before showWinGame, 1 while ending1 shows, 2 after nextScene swaps
     * in ending2.
     */
    private int currentScene = 0;
    /**
     * These maps hold drawable resource IDs rather than bitmaps, and the get*Bitmap methods decode
     * one on each call.
     */
    Map<Game.Action, Integer> mActionBitmaps;
    Map<Integer, Integer> mBackgroundBitmaps;
    Map<Monster.Race, Integer> mEnemyBitmaps;
    Map<Item, Integer> mItemBitmaps;
    Map<Item, Integer> mPaperdollBitmaps;

    Item currentItem;
    Monster.Race currentEnemyRace;

    SpriteEngine spriteEngine;

    Game game;

    /**
     * Places door1 to the left of the view and door2 to the right, then tweens both shut. adjustX
     * gets scaled offsets (at scale 0.625, -256 becomes -160 and 512 becomes 320), while the
     * tweens get unscaled 0f and 256f, the same x positions init gives the closed doors.
     */
    public void sealDoors(){
        door1Sprite.adjustX(-256 * getSpriteEngine().getScale());
        door2Sprite.adjustX(512 * getSpriteEngine().getScale());

        Tween t = new Tween(getSpriteEngine(), door1Sprite, 0f, null, 2000, null);
        spriteEngine.addTween(t);
        t.start();

        t = new Tween(getSpriteEngine(), door2Sprite, 256f, null, 2000, null);
        spriteEngine.addTween(t);
        t.start();
    }

    /**
     * Mirror of sealDoors: starts the doors at their closed positions, 0 and 256 scaled, and
     * tweens them out to -256f and 512f.
     */
    public void openDoors(){
        door1Sprite.adjustX(0 * getSpriteEngine().getScale());
        door2Sprite.adjustX(256 * getSpriteEngine().getScale());

        Tween t = new Tween(getSpriteEngine(), door1Sprite, -256f, null, 2000, null);
        spriteEngine.addTween(t);
        t.start();

        t = new Tween(getSpriteEngine(), door2Sprite, 512f, null, 2000, null);
        spriteEngine.addTween(t);
        t.start();
    }

    /**
     * x and y are base coordinates and are scaled here, so callers pass the same units init uses.
     */
    public void drawExplosion(int x, int y){
        explosionSprite.adjustX(x * getSpriteEngine().getScale());
        explosionSprite.adjustY(y * getSpriteEngine().getScale());
        explosionSprite.play();
    }

    /**
     * Call before draw, setActionButtons, or the door and cutscene methods, since they use fields
     * assigned here. On a phone the scene gets base position (61,258) inside a 680-wide viewport,
     * and a 680 by 1093 mask is added at (-61,-258), the negated base position. mTime is created
     * last, so the time methods also depend on init.
     */
    @SuppressWarnings("ResourceType")
    public void init(Game currentGame, SpriteEngine se, Resources resources, boolean phone){
        game = currentGame;
        spriteEngine = se;
        this.resources = resources;

        if (phone){
            viewportWidth = 680;
            spriteEngine.setBasePosition(61,258);
        }else {
            viewportWidth = 512;
            spriteEngine.setBasePosition(0,0);
        }

        Paint textPaint = createTextPaint(resources.getColor(R.color.digital_text), resources.getDimension(R.dimen.digital_text_size));

        initBitmaps();

        Bitmap bitmap = getBitmap(R.drawable.sky);
        // The sky is 1536 tall and starts at y -1124, so at first only its bottom 412 units
        // overlap the 512-unit scene.
        mSkySprite = spriteEngine.addSprite(bitmap, 0, -1124f, 1024, 1536);
        mSkySprite.setVisible(true);

        mBackgroundSprite = spriteEngine.addSprite(getBitmap(R.drawable.bg1), 0, 0, 512, 512);
        mBackgroundSprite.setVisible(true);

        mBackgroundSpriteNextRoom = spriteEngine.addSprite(getBitmap(R.drawable.bg1), 512, 0, 512, 512);
        mBackgroundSpriteNextRoom.setVisible(false);

        mPlayerSprite = spriteEngine.addSprite(getBitmap(R.drawable.player), PLAYER_X, PLAYER_Y, 250, 382);
        mPlayerSprite.setVisible(true);

        mPlayerWeaponSprite = this.spriteEngine.addSprite(getBitmap(R.drawable.player), PLAYER_X, PLAYER_Y, 250, 382);
        mPlayerWeaponSprite.setVisible(true);

        bitmap = getBitmap(R.drawable.enemy_guard);
        // The enemy sprite and both item sprites start with the guard bitmap until another bitmap
        // is set on them.
        mEnemySprite = spriteEngine.addSprite(bitmap, ENEMY_X, ENEMY_Y, 250, 382);

        mItemSprite = spriteEngine.addSprite(bitmap, ENEMY_X, ENEMY_Y, 218, 382);
        mItemSpriteNextRoom = spriteEngine.addSprite(bitmap, ENEMY_X, ENEMY_Y, 218, 382);
        mItemSpriteNextRoom.setVisible(false);

        door1Sprite = spriteEngine.addSprite(getBitmap(R.drawable.door1), 0, 0, 256, 512);
        door1Sprite.setVisible(true);

        door2Sprite = spriteEngine.addSprite(getBitmap(R.drawable.door2), 256, 0, 256, 512);
        door2Sprite.setVisible(true);

        // All three buttons start with the attack bitmap; setActionButtons later assigns each one
        // its bitmap, visibility and tap action.
        mActionSprites[0] = spriteEngine.addSprite(getBitmap(R.drawable.btn_attack), 40, 280, 141, 141);
        mActionSprites[1] = spriteEngine.addSprite(getBitmap(R.drawable.btn_attack), 190, 280, 141, 141);
        mActionSprites[2] = spriteEngine.addSprite(getBitmap(R.drawable.btn_attack), 337, 280, 141, 141);

        explosionSprite = spriteEngine.addAnimatedSprite(
            new Bitmap[]{
                getBitmap(R.drawable.ex1),
                getBitmap(R.drawable.ex2),
                getBitmap(R.drawable.ex3),
                getBitmap(R.drawable.ex4),
                getBitmap(R.drawable.ex5),
                getBitmap(R.drawable.ex6),
                getBitmap(R.drawable.ex7),
                getBitmap(R.drawable.ex8)
            }, 0, 0, 128, 128
        );

        mFloatingLabel = spriteEngine.addLabel(textPaint, "0", 0, 0, 0, 0);

        mTimeLabel = spriteEngine.addLabel(textPaint, "", 194, 50, 0, 0);
        mFloorLabel = spriteEngine.addLabel(textPaint, "", 210, 87, 0, 0);
        mStatusLabel = spriteEngine.addLabel(textPaint, "", 114, 122, 0, 0);

        cutsceneSprite = spriteEngine.addSprite(getBitmap(R.drawable.ending1), 0, 0, 512, 512);
        // The full-screen cutscene carries NEXT_SCENE as its tap action and stays hidden until
        // showWinGame.
        cutsceneSprite.setOnTap(Game.Action.NEXT_SCENE);
        cutsceneSprite.setVisible(false);

        if (phone){
            maskSprite = spriteEngine.addSprite(getBitmap(R.drawable.mask), -61f, -258f, 680, 1093);
            maskSprite.setVisible(true);
        }

        scaleSpriteCache();

        mTime = new Time();
    }

    /**
     * Only the two ending bitmaps are decoded here; everything else is stored as IDs. Some keys
     * share a drawable: MAGIC_DAGGER uses DAGGER's and STUD_LEATHER uses LEATHER's. The paperdoll
     * map holds weapons only, so armour, potions and the tome have no paperdoll entry.
     */
    private void initBitmaps(){

        mEnemyBitmaps = new HashMap<>();
        mEnemyBitmaps.put(Monster.Race.DIRE_WOLF, R.drawable.enemy_direwolf);
        mEnemyBitmaps.put(Monster.Race.GOLEM, R.drawable.enemy_golem);
        mEnemyBitmaps.put(Monster.Race.GUARD, R.drawable.enemy_guard);
        mEnemyBitmaps.put(Monster.Race.HOLY_WYRM, R.drawable.enemy_holy_wyrm);
        mEnemyBitmaps.put(Monster.Race.IRON_GUARDIAN, R.drawable.enemy_iron_guardian);
        mEnemyBitmaps.put(Monster.Race.MONK, R.drawable.enemy_monk);
        mEnemyBitmaps.put(Monster.Race.PALADIN, R.drawable.enemy_paladin);
        mEnemyBitmaps.put(Monster.Race.SLAYER, R.drawable.enemy_slayer);
        mEnemyBitmaps.put(Monster.Race.SOLDIER, R.drawable.enemy_soldier);
        mEnemyBitmaps.put(Monster.Race.WIZARD, R.drawable.enemy_wizard);
        mEnemyBitmaps.put(Monster.Race.CROSSBOWMAN, R.drawable.enemy_xbowman);

        mActionBitmaps = new HashMap<>();
        mActionBitmaps.put(Game.Action.ATTACK, R.drawable.btn_attack);
        mActionBitmaps.put(Game.Action.ELEMENTAL_MAGIC, R.drawable.btn_elemental);
        mActionBitmaps.put(Game.Action.EXPLORE, R.drawable.btn_explore);
        mActionBitmaps.put(Game.Action.FIRE_BOLT, R.drawable.btn_fire);
        mActionBitmaps.put(Game.Action.MIND_MAGIC, R.drawable.btn_mind);
        mActionBitmaps.put(Game.Action.PARALYZE, R.drawable.btn_paralyze);
        mActionBitmaps.put(Game.Action.START_GAME, R.drawable.btn_start_game);
        mActionBitmaps.put(Game.Action.THUNDER_BOLT, R.drawable.btn_thunder);
        mActionBitmaps.put(Game.Action.USE_STAIRS, R.drawable.btn_stairs);
        mActionBitmaps.put(Game.Action.READ, R.drawable.btn_read);

        mItemBitmaps = new HashMap<>();
        mItemBitmaps.put(Item.HERBOLARIA_POTION, R.drawable.item_herbolaria_potion);
        mItemBitmaps.put(Item.METHIL_POTION, R.drawable.item_methil_potion);
        mItemBitmaps.put(Item.AXE, R.drawable.weapon_axe);
        mItemBitmaps.put(Item.DAGGER, R.drawable.weapon_dagger);
        mItemBitmaps.put(Item.MAGIC_DAGGER, R.drawable.weapon_dagger);
        mItemBitmaps.put(Item.MACE, R.drawable.weapon_mace);
        mItemBitmaps.put(Item.MAGIC_SWORD, R.drawable.weapon_magic_sword);
        mItemBitmaps.put(Item.STAFF, R.drawable.weapon_staff);
        mItemBitmaps.put(Item.SWORD, R.drawable.weapon_sword);
        mItemBitmaps.put(Item.CHAIN, R.drawable.armor_chain);
        mItemBitmaps.put(Item.LEATHER, R.drawable.armor_leather);
        mItemBitmaps.put(Item.STUD_LEATHER, R.drawable.armor_leather);
        mItemBitmaps.put(Item.MAGIC, R.drawable.armor_magic);
        mItemBitmaps.put(Item.PLATE, R.drawable.armor_plate);
        mItemBitmaps.put(Item.KRAMORA_TOME, R.drawable.special_kramora_tome);

        mPaperdollBitmaps = new HashMap<>();
        mPaperdollBitmaps.put(Item.AXE, R.drawable.ppd_axe);
        mPaperdollBitmaps.put(Item.DAGGER, R.drawable.ppd_dagger);
        mPaperdollBitmaps.put(Item.MAGIC_DAGGER, R.drawable.ppd_dagger);
        mPaperdollBitmaps.put(Item.MACE, R.drawable.ppd_mace);
        mPaperdollBitmaps.put(Item.MAGIC_SWORD, R.drawable.ppd_magic_sword);
        mPaperdollBitmaps.put(Item.STAFF, R.drawable.ppd_staff);
        mPaperdollBitmaps.put(Item.SWORD, R.drawable.ppd_sword);

        ending1Bitmap = getBitmap(R.drawable.ending1);
        ending2Bitmap = getBitmap(R.drawable.ending2);

        // Keyed by level 1 to 4, so any other level has no background entry.
        mBackgroundBitmaps = new HashMap<>();
        mBackgroundBitmaps.put(1, R.drawable.bg1);
        mBackgroundBitmaps.put(2, R.drawable.bg2);
        mBackgroundBitmaps.put(3, R.drawable.bg3);
        mBackgroundBitmaps.put(4, R.drawable.bg4);
    }

    /**
     * Reads the current state's actions and appends USE_STAIRS when exploring a room with stairs.
     * It then lays them out by count: one action uses the middle button, two use the left and
     * right, three use all. Every button is hidden first so buttons from the previous state
     * vanish; with zero or more than three actions, all stay hidden. Example: a state with one
     * action in a room with stairs gives two, shown on the left and right buttons.
     */
    public void setActionButtons(){
        Game.Action[] actions = game.getCurrentState().getActions();

        if (game.getCurrentState() == Game.State.EXPLORING && game.getCurrentRoom().hasStairs()){
            // Copies into a new array rather than writing into the array the state returned.
            Game.Action[] newActions = new Game.Action[1 + actions.length];
            System.arraycopy(actions, 0, newActions, 0, actions.length);
            newActions[actions.length] = Game.Action.USE_STAIRS;
            actions = newActions;
        }

        Sprite b1 = mActionSprites[0];
        Sprite b2 = mActionSprites[1];
        Sprite b3 = mActionSprites[2];

        b1.setVisible(false);
        b2.setVisible(false);
        b3.setVisible(false);

        if (actions.length == 1){
            b2.setVisible(true);
            b2.setOnTap(actions[0]);
            b2.setBitmap(getActionBitmap(actions[0]));
        }else if (actions.length == 2){
            b1.setVisible(true);
            b1.setOnTap(actions[0]);
            b1.setBitmap(getActionBitmap(actions[0]));

            b3.setVisible(true);
            b3.setOnTap(actions[1]);
            b3.setBitmap(getActionBitmap(actions[1]));
        }else if (actions.length == 3){
            b1.setVisible(true);
            b1.setOnTap(actions[0]);
            b1.setBitmap(getActionBitmap(actions[0]));

            b2.setVisible(true);
            b2.setOnTap(actions[1]);
            b2.setBitmap(getActionBitmap(actions[1]));

            b3.setVisible(true);
            b3.setOnTap(actions[2]);
            b3.setBitmap(getActionBitmap(actions[2]));
        }
    }

    private void scaleSpriteCache(){
        float scale = spriteEngine.getScale();
    }

    /**
     * Takes base coordinates and scales them; the floating label stays visible after this call.
     */
    public void showAt(int x, int y, String msg){
        mFloatingLabel.setX(x * spriteEngine.getScale());
        mFloatingLabel.setY(y * spriteEngine.getScale());
        mFloatingLabel.setText(msg);
        mFloatingLabel.setVisible(true);
    }

    /**
     * Active mode sets the clock to now and shows hours, minutes and seconds, e.g. 9:05:07, then
     * draws the whole scene through the engine. Ambient mode skips setToNow, so it shows whatever
     * time was last set.
     */
    public void draw(Canvas canvas) {
        if (mAmbient){
            drawAmbient(canvas);
        }else{
            mTime.setToNow();
            mTimeLabel.setText(String.format("%d:%02d:%02d", mTime.hour, mTime.minute, mTime.second));
            spriteEngine.draw(canvas);
        }
    }

    /**
     * Resets mTime to the zone named by the intent's time-zone extra, then sets it to now.
     */
    public void initTime(Intent intent){
        mTime.clear(intent.getStringExtra("time-zone"));
        mTime.setToNow();
    }

    /**
     * Example: a 320-pixel watch with the 512-unit viewport gives scale 0.625; a 1020-pixel phone
     * with the 680-unit viewport gives 1.5.
     */
    public void resized(int width){
        // scale relative to the base viewport width
        float scale = (float) width / viewportWidth;
        spriteEngine.setScale(scale);
    }

    /**
     * Draws only the time label, as H:MM with no seconds, on a black background; no sprites are
     * drawn.
     */
    public void drawAmbient(Canvas canvas){
        mTimeLabel.setText(String.format("%d:%02d", mTime.hour, mTime.minute));
        canvas.drawColor(Color.BLACK);
        mTimeLabel.draw(canvas);
    }

    /**
     * Same as initTime, but uses the device's default zone.
     */
    public void updateTime(){
        mTime.clear(TimeZone.getDefault().getID());
        mTime.setToNow();
    }

    /**
     * Fetches the drawable from resources on every call; a resource that is not a BitmapDrawable
     * makes the cast throw ClassCastException.
     */
    private Bitmap getBitmap(int res){
        Drawable drawable = resources.getDrawable(res,null);
        return ((BitmapDrawable)drawable).getBitmap();
    }

    private Paint createTextPaint(int textColor, float textSize) {
        Paint paint = new Paint();
        paint.setColor(textColor);
        paint.setTypeface(Typeface.SERIF);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        return paint;
    }

    public void setRound(boolean isRound){
    }

    /**
     * Returns true only when the mode actually changes. With low-bit ambient, anti-aliasing is
     * turned off on entering ambient and back on when leaving it; otherwise it is left alone.
     */
    public boolean setAmbientMode(boolean inAmbientMode){
        boolean changed = false;
        if (mAmbient != inAmbientMode){
            changed = true;
            mAmbient = inAmbientMode;

            if (mLowBitAmbient) {
                spriteEngine.setAntiAlias(!inAmbientMode);
            }
        }
        return changed;
    }

    public void setLowBitAmbient(boolean lowBitAmbient) {
        mLowBitAmbient = lowBitAmbient;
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

    public Sprite getOffscreenItemSprite() { return mItemSpriteNextRoom; }

    public Sprite getOffscreenBackgroundSprite() { return mBackgroundSpriteNextRoom; }

    public Sprite getSkySprite() {
        return mSkySprite;
    }

    public Sprite getPlayerWeaponSprite() {
        return mPlayerWeaponSprite;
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
     * From scene 1 it swaps in ending2 and returns false; from any other scene it hides the
     * cutscene and returns true. So after showWinGame, the first call shows ending2 and the second
     * ends the cutscene.
     */
    public boolean nextScene(){
        boolean finished = false;
        if (currentScene == 1){
            cutsceneSprite.setBitmap(ending2Bitmap);
            currentScene++;
        }else{
            cutsceneSprite.setVisible(false);
            finished = true;
        }
        return finished;
    }

    /**
     * Sets the scene to 1 so that the next nextScene call shows the second image instead of
     * closing.
     */
    public void showWinGame(){
        cutsceneSprite.setBitmap(ending1Bitmap);
        cutsceneSprite.setVisible(true);
        currentScene = 1;
    }

    public SpriteEngine getSpriteEngine(){
        return this.spriteEngine;
    }

    /**
     * Looks up the resource ID and decodes it. A key absent from the map gives null, and unboxing
     * that for getBitmap's int parameter throws NullPointerException.
     */
    public Bitmap getItemBitmap(Item item){
        return getBitmap(mItemBitmaps.get(item));
    }

    public Bitmap getEnemyBitmap(Monster.Race race){
        return getBitmap(mEnemyBitmaps.get(race));
    }

    public Bitmap getBackgroundBitmap(Integer level){
        return getBitmap(mBackgroundBitmaps.get(level));
    }

    /**
     * Only weapons have paperdoll entries, so passing armour or a potion throws the same
     * NullPointerException as any missing key.
     */
    public Bitmap getPaperdollBitmap(Item item){
        return getBitmap(mPaperdollBitmaps.get(item));
    }

    public Bitmap getActionBitmap(Game.Action action){
        return getBitmap(mActionBitmaps.get(action));
    }
}
