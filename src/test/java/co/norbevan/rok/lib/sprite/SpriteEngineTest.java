/*
 * Unit tests of SpriteEngine that draw with a null canvas. They cover a one-second tween stepped
 * frame by frame at 30 fps under a scale factor, a tween too short for one frame, and hit testing
 * that removes the scaled base offset before searching sprites.
 */
package co.norbevan.rok.lib.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import co.norbevan.rok.lib.game.Game;

import org.junit.Test;

public class SpriteEngineTest {

    private final SpriteEngine engine = new SpriteEngine();
    /**
     * A one-element array, so the anonymous listener can raise a count that the test methods read.
     */
    private final int[] ended = new int[1];
    private final TweenEndedListener countEnds = new TweenEndedListener() {
        @Override
        public void onTweenEnd() {
            ended[0]++;
        }
    };

    @Test
    public void tweenReachesItsExactTargetOnTheLastFrameAndEndsOnce() {
        engine.setFrameRate(30);
        engine.setScale(1.25f);
        Sprite sprite = engine.addSprite(null, 0, 7, 10, 10);
        Tween tween = new Tween(engine, sprite, 1f, null, 1000, countEnds);
        engine.addTween(tween);
        tween.start();

        // Frames 1 to 29 leave the tween short of its end; 1000 ms at 30 fps is 30 frames.
        for (int frame = 1; frame < 30; frame++) {
            engine.draw(null);
        }
        assertEquals(0, ended[0]);
        engine.draw(null);
        // The target 1 is scaled to 1 × 1.25 = 1.25, and the null y target leaves y at 7.
        assertEquals(1.25f, sprite.getX(), 0f);
        assertEquals(7f, sprite.getY(), 0f);
        // The end listener fires one frame after the final position is reached.
        engine.draw(null);
        assertEquals(1, ended[0]);
        assertFalse(tween.isAlive());
    }

    @Test
    public void zeroFrameTweenEndsAtStartWithoutMoving() {
        engine.setFrameRate(30);
        Sprite sprite = engine.addSprite(null, 5, 5, 10, 10);
        // 20 ms at 30 fps is 0.6 of a frame, which the test expects to end inside start() without
        // moving the sprite.
        Tween tween = new Tween(engine, sprite, 100f, 100f, 20, countEnds);
        tween.start();

        assertEquals(1, ended[0]);
        assertFalse(tween.isAlive());
        assertEquals(5f, sprite.getX(), 0f);
    }

    @Test
    public void hitTestRemovesTheBaseOffsetAndReturnsTheFirstVisibleSpriteWithAnAction() {
        engine.setBasePosition(61, 258);
        SObject noAction = engine.addSprite(null, 0, 0, 100, 100);
        noAction.setVisible(true);
        SObject hidden = engine.addSprite(null, 0, 0, 100, 100);
        hidden.setOnTap(Game.Action.ATTACK);
        SObject first = engine.addSprite(null, 50, 50, 100, 100);
        first.setVisible(true);
        first.setOnTap(Game.Action.EXPLORE);
        SObject second = engine.addSprite(null, 0, 0, 100, 100);
        second.setVisible(true);
        second.setOnTap(Game.Action.READ);
        // Set after the sprites are added. The taps below are screen pixels: the base (61, 258) ×
        // 2 = (122, 516) is removed, then the result is halved into scene units.
        engine.setScale(2f);

        // Screen (272, 666) becomes scene (75, 75), which lies in both first and second; the
        // earlier-added sprite wins.
        assertSame(first, engine.getActionSprite(122 + 150, 516 + 150));
        // Scene (5, 5) misses first; noAction and hidden also cover it, but one has no action and
        // the other is not visible.
        assertSame(second, engine.getActionSprite(122 + 10, 516 + 10));
        // Raw (10, 10) lies before the scaled base offset, so no sprite matches.
        assertNull(engine.getActionSprite(10, 10));
    }
}
