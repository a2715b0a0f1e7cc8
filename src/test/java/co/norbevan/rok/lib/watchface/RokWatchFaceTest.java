/*
 * Robolectric tests that drive RokWatchFace's engine as the host would. startFace creates the
 * service and engine, sizes the surface, makes the face visible and draws one frame. Helpers then
 * draw frames onto recording canvases, tap buttons at their drawn centres and fill the room that
 * is sliding in. Each Frame keeps only what one draw showed: its background colour, texts, bitmaps
 * and anti-alias flag. The tests reach into View, Game and Room to set up states, then check game
 * state, the shown buttons, sprite positions and texts.
 */
package co.norbevan.rok.lib.watchface;

import static co.norbevan.rok.lib.game.Game.Action.ATTACK;
import static co.norbevan.rok.lib.game.Game.Action.ELEMENTAL_MAGIC;
import static co.norbevan.rok.lib.game.Game.Action.EXPLORE;
import static co.norbevan.rok.lib.game.Game.Action.FIRE_BOLT;
import static co.norbevan.rok.lib.game.Game.Action.MIND_MAGIC;
import static co.norbevan.rok.lib.game.Game.Action.PARALYZE;
import static co.norbevan.rok.lib.game.Game.Action.READ;
import static co.norbevan.rok.lib.game.Game.Action.START_GAME;
import static co.norbevan.rok.lib.game.Game.Action.THUNDER_BOLT;
import static co.norbevan.rok.lib.game.Game.Action.USE_STAIRS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.wearable.watchface.CanvasWatchFaceService;

import co.norbevan.rok.lib.game.Game;
import co.norbevan.rok.lib.game.Item;
import co.norbevan.rok.lib.game.Monster;
import co.norbevan.rok.lib.game.Monsters;
import co.norbevan.rok.lib.game.Room;
import co.norbevan.rok.lib.sprite.Sprite;
import co.norbevan.rok.lib.sprite.SpriteEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import static org.robolectric.Shadows.shadowOf;

/**
 * One test for each job, driven as the watch face host drives RokWatchFace's engine, then the
 * rules those jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "watch")
public class RokWatchFaceTest {

    /** Records what one frame shows. */
    static class Frame extends Canvas {
        /**
         * Stays null unless drawColor is called, so a frame that never fills its background can be
         * told apart from one filled with any colour.
         */
        Integer color;
        /**
         * Holds the flag of the last text drawn only.
         */
        boolean antiAlias;
        final List<String> texts = new ArrayList<>();
        final List<Bitmap> bitmaps = new ArrayList<>();

        @Override
        public void drawColor(int color) {
            this.color = color;
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Keeps draw order; tests read index 0 as the floating label and index 1 as the clock.
            texts.add(text);
            antiAlias = paint.isAntiAlias();
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
            bitmaps.add(bitmap);
        }
    }

    private RokWatchFace service;
    private RokWatchFace.Engine engine;
    private View view;
    private Game game;
    private Frame frame;

    @Before
    public void startFace() {
        // 320 px gives scale 1 in the watch layout.
        startFace(320);
    }

    private void startFace(int width) {
        service = Robolectric.setupService(RokWatchFace.class);
        engine = (RokWatchFace.Engine) service.onCreateEngine();
        engine.onCreate(null);
        engine.onSurfaceChanged(null, PixelFormat.RGBA_8888, width, width);
        // Becoming visible registers the time-zone receiver, which the clock test's broadcast
        // needs.
        engine.onVisibilityChanged(true);
        view = engine.view;
        game = engine.game;
        // Draws one frame so that frame is never null when a test begins.
        frames(1);
    }

    /** Draws frames, 30 a second; frame keeps the last one. */
    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame = new Frame();
            // Each onDraw steps the sprite engine by one frame, so 30 calls stand for one second;
            // the bounds are not passed on to View.draw.
            engine.onDraw(frame, new Rect());
        }
    }

    /** Draws until the animations end and the game offers actions again. */
    private void settle() {
        // Capped at 300 frames (10 s), so a stuck BLOCKED state fails the assert instead of
        // hanging the test.
        for (int i = 0; i < 300 && game.getCurrentState() == Game.State.BLOCKED; i++) {
            frames(1);
        }
        assertNotEquals(Game.State.BLOCKED, game.getCurrentState());
    }

    /** Draws until the floating label shows a damage number, and returns it. */
    private int nextDamage() {
        // 90 frames is three seconds. The label shows damage as a minus sign and then the number,
        // so "-6" yields 6.
        for (int i = 0; i < 90; i++) {
            frames(1);
            if (frame.texts.get(0).startsWith("-")) {
                return Integer.parseInt(frame.texts.get(0).substring(1));
            }
        }
        throw new AssertionError("no damage shown");
    }

    private List<Game.Action> buttons() {
        List<Game.Action> shown = new ArrayList<>();
        // Reads View's button list directly and skips hidden buttons, giving the shown actions in
        // button order.
        for (Sprite button : view.mActionSprites) {
            if (button.isVisible()) {
                shown.add(button.getOnTap());
            }
        }
        return shown;
    }

    private void tapAt(float x, float y) {
        engine.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TAP, (int) x, (int) y, 0);
    }

    private void tap(Game.Action action) {
        for (Sprite button : view.mActionSprites) {
            if (button.isVisible() && button.getOnTap() == action) {
                // Taps the centre of the button's drawn rectangle, which is in screen pixels, so
                // the tap lands at any surface size.
                tapAt(button.getDrawX() + button.getW() / 2, button.getDrawY() + button.getH() / 2);
                return;
            }
        }
        fail(action + " is not shown");
    }

    private void startGame() {
        tap(START_GAME);
        // Two seconds lets the doors finish opening before further taps.
        frames(60);
    }

    /** Taps EXPLORE and fills the room that slides in before its 1 s slide ends. */
    private Room explore(Monster enemy, Item item) {
        tap(EXPLORE);
        Room room = game.getCurrentRoom();
        room.setEnemy(enemy);
        room.setItem(item);
        // Cleared so the buttons after the slide depend only on the enemy; a test that wants
        // stairs sets them afterwards and calls setActionButtons.
        room.setHasStairs(false);
        // 30 frames completes the 1 s slide, after which the room's enemy decides between COMBAT
        // and EXPLORING.
        frames(30);
        return room;
    }

    private Monster enterCombat(Monster.Race race) {
        startGame();
        Monster enemy = Monsters.of(race);
        explore(enemy, null);
        assertEquals(Game.State.COMBAT, game.getCurrentState());
        return enemy;
    }

    // Jobs

    @Test
    public void faceStartsClosedWithTheClockAndStart() {
        // At 320 px the two doors meet in the middle, so door 2 starts at 160, half the width.
        assertEquals(30, engine.spriteEngine.getFrameRate());
        assertEquals(1f, engine.spriteEngine.getScale(), 0f);
        assertEquals(0f, view.door1Sprite.getX(), 0f);
        assertEquals(160f, view.door2Sprite.getX(), 0f);
        // While interactive, the clock at index 1 shows seconds.
        assertTrue(frame.texts.get(1).matches("\\d{1,2}:\\d\\d:\\d\\d"));
        // DEAD is the idle state before any game, and it offers only START_GAME.
        assertEquals(Game.State.DEAD, game.getCurrentState());
        assertEquals(Arrays.asList(START_GAME), buttons());
    }

    @Test
    public void startOpensTheDoorsOnAFreshPlayerOnFloorOne() {
        startGame();
        // Each open door has slid out by its own width: 0 to -160 and 160 to 320.
        assertEquals(-160f, view.door1Sprite.getX(), 0f);
        assertEquals(320f, view.door2Sprite.getX(), 0f);
        assertEquals(10, game.getPlayer().getHitPoints());
        assertEquals(10, game.getPlayer().getMaxHitPoints());
        assertEquals(10, game.getPlayer().getMagicPoints());
        assertEquals(Item.DAGGER, game.getPlayer().getWeapon());
        assertEquals(Item.LEATHER, game.getPlayer().getArmor());
        assertEquals(1, game.getLevel().getDepth());
        assertTrue(frame.texts.containsAll(Arrays.asList("HP:10/ 10 MP:10", "Floor 1")));
        assertEquals(Game.State.EXPLORING, game.getCurrentState());
        assertEquals(Arrays.asList(EXPLORE), buttons());
    }

    @Test
    public void exploreSlidesTheNextRoomInOverOneSecond() {
        startGame();
        tap(EXPLORE);
        // The enemy is set after the tap but before the slide ends, so it still decides the state
        // once 30 frames have passed.
        game.getCurrentRoom().setEnemy(Monsters.of(Monster.Race.GUARD));
        frames(29);
        assertEquals(Game.State.BLOCKED, game.getCurrentState());
        frames(1);
        assertEquals(Game.State.COMBAT, game.getCurrentState());
        // -125 / 0.625 = -200 scene units, the same 200-unit sky step that is checked for each
        // room below.
        assertEquals(-125f, view.getSkySprite().getX(), 0.01f);
        assertEquals(Arrays.asList(ATTACK, MIND_MAGIC, ELEMENTAL_MAGIC), buttons());
        assertEquals(0f, view.getBackgroundSprite().getX(), 0f);
        // The enemy x carries the same 0.625 factor.
        assertEquals(View.ENEMY_X * 0.625f, view.getEnemySprite().getX(), 0.01f);
    }

    @Test
    public void leavingARoomAppliesItsItem() {
        startGame();
        // Starting from 3 HP makes the herb potion's full heal visible.
        game.getPlayer().setHitPoints(3);
        explore(null, Item.HERBOLARIA_POTION);
        // Exploring on leaves the herb-potion room, and only then does its heal apply: HP goes
        // from 3 back to 10.
        explore(null, Item.METHIL_POTION);
        assertEquals(10, game.getPlayer().getHitPoints());
        Room mace = explore(null, Item.MACE);
        // Leaving the methil room adds 10 to the starting 10 MP.
        assertEquals(20, game.getPlayer().getMagicPoints());
        Room chain = explore(null, Item.CHAIN);
        assertEquals(Item.MACE, game.getPlayer().getWeapon());
        // Taking the mace empties its room instead of leaving the dagger there.
        assertNull(mace.getItem());
        // The paperdoll now draws the new weapon's bitmap.
        assertTrue(frame.bitmaps.contains(view.getPaperdollBitmap(Item.MACE)));
        Room dagger = explore(null, Item.DAGGER);
        assertEquals(Item.CHAIN, game.getPlayer().getArmor());
        assertNull(chain.getItem());
        Room studLeather = explore(null, Item.STUD_LEATHER);
        // An empty room, explored only to leave the studded-leather room.
        explore(null, null);
        assertEquals(Item.MACE, game.getPlayer().getWeapon());
        // The weaker dagger and studded leather are not taken, so they stay in their rooms and the
        // gear is unchanged.
        assertEquals(Item.DAGGER, dagger.getItem());
        assertEquals(Item.CHAIN, game.getPlayer().getArmor());
        assertEquals(Item.STUD_LEATHER, studLeather.getItem());
    }

    @Test
    public void stairsLeadToTheNextFloor() {
        startGame();
        explore(null, null).setHasStairs(true);
        // Stairs were set after the slide ended, so the buttons are rebuilt by hand.
        view.setActionButtons();
        assertEquals(Arrays.asList(EXPLORE, USE_STAIRS), buttons());
        float skyY = view.getSkySprite().getY();
        tap(USE_STAIRS);
        assertEquals(2, game.getLevel().getDepth());
        // The new floor raises max HP from 10 to 12.
        assertEquals(12, game.getPlayer().getMaxHitPoints());
        settle();
        // On the new floor the sky moves down by 25 scene units, which is 25 × 0.625 on screen.
        assertEquals(skyY + 25 * 0.625f, view.getSkySprite().getY(), 0.01f);
        assertEquals(0f, view.getBackgroundSprite().getX(), 0f);
        assertTrue(frame.texts.contains("Floor 2"));
    }

    @Test
    public void theNextExploreAfterTenRoomsOpensTheNextFloor() {
        startGame();
        for (int room = 1; room <= 10; room++) {
            // Dividing by 0.625 converts back to scene units.
            float skyX = view.getSkySprite().getX() / 0.625f;
            explore(null, null);
            float moved = skyX - view.getSkySprite().getX() / 0.625f;
            // The test treats sky x as repeating every 512 scene units, so a wrap around the end
            // still reads as a 200-unit move.
            assertEquals("sky scroll in room " + room, 200f, (moved + 512) % 512, 0.1f);
        }
        assertEquals(1, game.getLevel().getDepth());
        // The eleventh explore goes to floor 2 instead of another room.
        tap(EXPLORE);
        assertEquals(2, game.getLevel().getDepth());
        assertEquals(12, game.getPlayer().getMaxHitPoints());
        settle();
    }

    @Test
    public void attackKillsTheEnemyOrTheEnemyKillsThePlayer() {
        Monster enemy = enterCombat(Monster.Race.GUARD);
        // The 5 points of damage dealt beforehand let one attack finish the guard.
        enemy.damage(5);
        tap(ATTACK);
        settle();
        assertFalse(enemy.isAlive());
        assertFalse(view.getEnemySprite().isVisible());
        assertEquals(Arrays.asList(EXPLORE), buttons());

        // damage(-100) heals the guard by 100 so that it survives and strikes back. The player at
        // 1 HP dies to any hit, since hits are at least 1.
        explore(Monsters.of(Monster.Race.GUARD), null).getEnemy().damage(-100);
        game.getPlayer().setHitPoints(1);
        tap(ATTACK);
        settle();
        assertEquals(Game.State.DEAD, game.getCurrentState());
        assertEquals(Arrays.asList(START_GAME), buttons());
        // On death the doors close again over two seconds.
        frames(60);
        assertEquals(0f, view.door1Sprite.getX(), 0f);
        assertEquals(160f, view.door2Sprite.getX(), 0f);

        // A new game resets HP, floor and state.
        startGame();
        assertEquals(10, game.getPlayer().getHitPoints());
        assertEquals(1, game.getLevel().getDepth());
        assertEquals(Game.State.EXPLORING, game.getCurrentState());
    }

    @Test
    public void mindMagicParalysesOrFails() {
        // Enemy and player are both healed far up so neither dies during up to 40 casts.
        enterCombat(Monster.Race.GUARD).damage(-1000);
        game.getPlayer().setHitPoints(1000);
        game.getPlayer().setMagicPoints(100);
        Set<String> outcomes = new HashSet<>();
        // Stops once both outcomes have been seen; the 40 casts bound the random search.
        for (int cast = 0; cast < 40 && outcomes.size() < 2; cast++) {
            int magicPoints = game.getPlayer().getMagicPoints();
            tap(MIND_MAGIC);
            assertEquals(Arrays.asList(PARALYZE), buttons());
            tap(PARALYZE);
            // PARALYZE costs 2 MP, taken at the tap.
            assertEquals(magicPoints - 2, game.getPlayer().getMagicPoints());
            frames(30);
            // After 30 frames, index 0 shows the outcome label.
            outcomes.add(frame.texts.get(0));
            settle();
        }
        assertEquals(new HashSet<>(Arrays.asList("Paralyzed", "Fail...")), outcomes);
    }

    @Test
    public void elementalMagicDamagesWithTheExplosion() {
        Monster enemy = enterCombat(Monster.Race.GUARD);
        enemy.damage(-1000);
        game.getPlayer().setHitPoints(1000);
        tap(ELEMENTAL_MAGIC);
        assertEquals(Arrays.asList(FIRE_BOLT, THUNDER_BOLT), buttons());
        tap(THUNDER_BOLT);
        // 10 MP minus the bolt's 2.
        assertEquals(8, game.getPlayer().getMagicPoints());
        // These are the doubled bolt values, 2 × {0, 3, 6, 9, 12} with 0 raised to 1, so against
        // the guard the thunder bolt is doubled.
        assertTrue(Arrays.asList(1, 6, 12, 18, 24).contains(nextDamage()));
        assertTrue(view.explosionSprite.isVisible());
        settle();
        assertEquals(Game.State.COMBAT, game.getCurrentState());
    }

    @Test
    public void theTomeWinsTheGame() {
        startGame();
        // Floor 26 lies past 25, the depth at which the rule test below finds no tome.
        game.getLevel().setDepth(26);
        explore(null, Item.KRAMORA_TOME);
        assertEquals(Game.State.WON_GAME, game.getCurrentState());
        tap(READ);
        frames(1);
        assertTrue(frame.bitmaps.contains(view.ending1ScaledBitmap));
        // The ending screens show no buttons, and a tap anywhere moves on.
        assertEquals(Arrays.asList(), buttons());
        tapAt(160, 100);
        frames(1);
        assertTrue(frame.bitmaps.contains(view.ending2ScaledBitmap));
        tapAt(160, 100);
        // The second tap ends the story; after two seconds the state is DEAD again with the doors
        // closed.
        frames(60);
        assertEquals(Game.State.DEAD, game.getCurrentState());
        assertEquals(Arrays.asList(START_GAME), buttons());
        assertEquals(0f, view.door1Sprite.getX(), 0f);
    }

    @Test
    public void aTapOffTheButtonsOnlyPrintsTheState() {
        // System.out is swapped so the state dump can be read, and it is restored in finally so a
        // failed tap cannot leave it redirected.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // (5, 5) lies outside every button, so no action runs.
            tapAt(5, 5);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("Game State: DEAD"));
        assertTrue(printed.toString().contains("Sky position: 0.0, -702.5"));
        assertEquals(Game.State.DEAD, game.getCurrentState());
        assertEquals(Arrays.asList(START_GAME), buttons());
    }

    @Test
    public void theClockFollowsAmbientModeAndTheTimeZone() {
        long now = Instant.parse("2026-03-04T05:06:07Z").toEpochMilli();
        // Fixes Robolectric's clock so the expected time can be computed; the seconds read 07 in
        // any zone.
        SystemClock.setCurrentTimeMillis(now);
        frames(1);
        // Local time in the JVM default zone, which the clock uses until the zone broadcast
        // arrives.
        ZonedDateTime local = Instant.ofEpochMilli(now).atZone(ZoneId.of(TimeZone.getDefault().getID()));
        assertEquals(String.format("%d:%02d:07", local.getHour(), local.getMinute()), frame.texts.get(1));

        Bundle lowBit = new Bundle();
        lowBit.putBoolean(CanvasWatchFaceService.PROPERTY_LOW_BIT_AMBIENT, true);
        engine.onPropertiesChanged(lowBit);
        // Ambient with low-bit gives a black background, only hours and minutes, no bitmaps, and
        // text without anti-aliasing.
        engine.onAmbientModeChanged(true);
        engine.onTimeTick();
        frames(1);
        assertEquals(Integer.valueOf(Color.BLACK), frame.color);
        assertEquals(Arrays.asList(String.format("%d:%02d", local.getHour(), local.getMinute())), frame.texts);
        assertTrue(frame.bitmaps.isEmpty());
        assertFalse(frame.antiAlias);
        // Back to interactive, so later frames show seconds again.
        engine.onAmbientModeChanged(false);

        // A NonCachedView is checked on its own in ambient mode and must match the same black
        // background and short time.
        NonCachedView nonCached = new NonCachedView();
        nonCached.init(game, new SpriteEngine(), service.getResources(), false);
        nonCached.setAmbientMode(true);
        nonCached.updateTime();
        frame = new Frame();
        nonCached.draw(frame);
        assertEquals(Integer.valueOf(Color.BLACK), frame.color);
        assertEquals(Arrays.asList(String.format("%d:%02d", local.getHour(), local.getMinute())), frame.texts);

        // The broadcast reaches the engine's receiver, registered while visible; idling the main
        // looper delivers it.
        service.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Asia/Tokyo"));
        shadowOf(Looper.getMainLooper()).idle();
        frames(1);
        // 05:06:07 UTC is 14:06:07 in Tokyo, which is UTC+9.
        assertEquals("14:06:07", frame.texts.get(1));
        // Low-bit text applies only in ambient mode, so interactive text is anti-aliased again.
        assertTrue(frame.antiAlias);

        // Hiding and showing again calls updateTime, which brings back the default zone in place
        // of Tokyo.
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        frames(1);
        assertEquals(String.format("%d:%02d:07", local.getHour(), local.getMinute()), frame.texts.get(1));
    }

    @Test
    public void theSurfaceWidthScalesTheScene() {
        startFace(400);
        // 400 / 320 = 1.25, which puts door 2 at 160 × 1.25 = 200.
        assertEquals(1.25f, engine.spriteEngine.getScale(), 0f);
        assertEquals(200f, view.door2Sprite.getX(), 0f);
    }

    @Test
    @Config(qualifiers = "notround")
    public void aPhoneGetsThePhoneViewportUnderTheMask() {
        // A 1080 px phone gets a 680-unit viewport, so the scale is 1080 / 680 and the base offset
        // is (61, 258).
        startFace(1080);
        assertFalse(engine.spriteEngine.isWatchMode());
        assertEquals(1080f / 680, engine.spriteEngine.getScale(), 0.0001f);
        assertEquals(61, engine.spriteEngine.getBaseX());
        assertEquals(258, engine.spriteEngine.getBaseY());
        // 256 scene units times the scale puts door 2 at about 406.6 px.
        assertEquals(256f * 1080 / 680, view.door2Sprite.getX(), 0.01f);
        // The mask sprite's bitmap is the last one drawn, so it covers the scene.
        assertSame(frame.bitmaps.get(frame.bitmaps.size() - 1), lastBitmapOf(view.maskSprite));
    }

    // Rules

    @Test
    public void hitsAreAttackPlusOrMinusTwoAndAtLeastOne() {
        // Both sides are healed far up, so 40 rounds can run without a death.
        enterCombat(Monster.Race.GUARD).damage(-1000);
        game.getPlayer().setHitPoints(1000);
        Set<Integer> dealt = new HashSet<>();
        Set<Integer> taken = new HashSet<>();
        for (int round = 0; round < 40; round++) {
            int hitPoints = game.getPlayer().getHitPoints();
            tap(ATTACK);
            dealt.add(nextDamage());
            settle();
            taken.add(hitPoints - game.getPlayer().getHitPoints());
        }
        // The dagger and the guard both have 1: -1 to 3, raised to at least 1.
        assertTrue(Arrays.asList(1, 2, 3).containsAll(dealt));
        assertTrue(Arrays.asList(1, 2, 3).containsAll(taken));
        // Each side must show the raised minimum of 1 at least once in the 40 rounds.
        assertTrue(dealt.contains(1) && taken.contains(1));
    }

    @Test
    public void boltsDealZeroToTwelveInStepsOfThreeDoubledAgainstAWeakRace() {
        // The expected sets below treat the dire wolf as weak to fire.
        enterCombat(Monster.Race.DIRE_WOLF).damage(-1000);
        game.getPlayer().setHitPoints(1000);
        game.getPlayer().setMagicPoints(1000);
        Set<Integer> fire = new HashSet<>();
        Set<Integer> thunder = new HashSet<>();
        for (int cast = 0; cast < 40; cast++) {
            tap(ELEMENTAL_MAGIC);
            tap(cast % 2 == 0 ? FIRE_BOLT : THUNDER_BOLT);
            (cast % 2 == 0 ? fire : thunder).add(nextDamage());
            settle();
        }
        // Fire takes the doubled values, 2 × {0, 3, 6, 9, 12} with 0 raised to 1.
        assertTrue(Arrays.asList(1, 6, 12, 18, 24).containsAll(fire));
        // A value over 12 can only come from the doubling.
        assertTrue(fire.stream().anyMatch(damage -> damage > 12));
        // Thunder keeps the base steps, with 0 raised to 1.
        assertTrue(Arrays.asList(1, 3, 6, 9, 12).containsAll(thunder));
    }

    @Test
    public void aSpellWithUnderTwoMagicPointsSpendsNoTurn() {
        enterCombat(Monster.Race.GUARD);
        // 1 MP is below the 2 that a bolt costs.
        game.getPlayer().setMagicPoints(1);
        tap(ELEMENTAL_MAGIC);
        tap(FIRE_BOLT);
        assertEquals(Game.State.COMBAT, game.getCurrentState());
        frames(60);
        // After two seconds the label reads MP LOW, while MP, HP and the combat buttons are
        // unchanged, so the enemy took no turn.
        assertEquals("MP LOW", frame.texts.get(0));
        assertEquals(1, game.getPlayer().getMagicPoints());
        assertEquals(10, game.getPlayer().getHitPoints());
        assertEquals(Arrays.asList(ATTACK, MIND_MAGIC, ELEMENTAL_MAGIC), buttons());
    }

    @Test
    public void aParalysedEnemySkipsAsManyTurnsAsItsCounter() {
        Monster enemy = enterCombat(Monster.Race.GUARD);
        enemy.damage(-1000);
        // With a counter of 2, the next two attacks draw no counterattack.
        enemy.setParalyzed(2);
        for (int turn = 0; turn < 2; turn++) {
            tap(ATTACK);
            settle();
            assertEquals("Paralyzed", frame.texts.get(0));
            assertEquals(10, game.getPlayer().getHitPoints());
        }
        tap(ATTACK);
        settle();
        // The third attack is answered by the enemy.
        assertTrue(game.getPlayer().getHitPoints() < 10);
    }

    @Test
    public void pastFloorTwentyFiveRoomsHoldTheDeepestRacesOrTheTomeAlone() {
        startGame();
        Set<Monster.Race> races = new HashSet<>();
        int tomes = 0;
        // At depth 25, 200 new rooms hold no tome.
        game.getLevel().setDepth(25);
        for (int i = 0; i < 200; i++) {
            assertNotEquals(Item.KRAMORA_TOME, game.getNewRoom().getItem());
        }
        // At depth 40 a tome room holds neither an enemy nor stairs, and every enemy found belongs
        // to one of the four races listed.
        game.getLevel().setDepth(40);
        for (int i = 0; i < 400; i++) {
            Room room = game.getNewRoom();
            if (room.getItem() == Item.KRAMORA_TOME) {
                tomes++;
                assertNull(room.getEnemy());
                assertFalse(room.hasStairs());
            } else if (room.getEnemy() != null) {
                races.add(room.getEnemy().getRace());
            }
        }
        assertTrue(tomes > 0);
        assertEquals(new HashSet<>(Arrays.asList(Monster.Race.WIZARD, Monster.Race.GOLEM,
                Monster.Race.IRON_GUARDIAN, Monster.Race.HOLY_WYRM)), races);
    }

    private Bitmap lastBitmapOf(Sprite sprite) {
        // Draws the sprite alone to capture the bitmap it currently uses.
        Frame only = new Frame();
        sprite.draw(only);
        return only.bitmaps.get(0);
    }
}
