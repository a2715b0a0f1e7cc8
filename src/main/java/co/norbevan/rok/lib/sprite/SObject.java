/*
 * Base class for everything the SpriteEngine draws and hit-tests. It stores a current position and
 * size, plus the originals passed to setX, setY, setW and setH. scale always recomputes the
 * current values from those originals. Drawing coordinates add the engine's base offset times its
 * scale. Taps use the same current box without the base offset.
 */
package co.norbevan.rok.lib.sprite;

import android.graphics.Canvas;

import co.norbevan.rok.lib.game.Game;

public abstract class SObject {

    private SpriteEngine spriteEngine;

    private float x;
    private float y;
    private float h;
    private float w;

    // Original values for scaling
    private float ox;
    private float oy;
    private float oh;
    private float ow;

    private boolean visible;
    private Game.Action onTap;

    public SObject(SpriteEngine spriteEngine) {
        this.spriteEngine = spriteEngine;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public abstract void draw(Canvas canvas);

    /**
     * Each call starts from the stored originals, so scales do not compound. For example, an
     * original x of 100 gives 150 at scale 1.5 and 200 at scale 2.
     */
    public void scale(float scale) {
        this.x = ox * scale;
        this.y = oy * scale;
        this.w = ow * scale;
        this.h = oh * scale;
    }

    public void setX(float x) {
        this.ox = x;
        this.x = x;
    }

    public void adjustX(float x) {
        // Unlike setX, this leaves the original untouched. Any later scale call therefore replaces
        // the adjusted position with the scaled original.
        this.x = x;
        if (spriteEngine.isWatchMode()) {
            this.x = (float) (this.x * 0.625);
        }
    }

    public void adjustY(float y) {
        this.y = y;
        if (spriteEngine.isWatchMode()) {
            this.y = (float) (this.y * 0.625);
        }
    }

    public void changeX(float x) {
        // Moves only the current position. Tweens use this, so the tweened position is lost on the
        // next scale.
        this.x = x;
    }

    public void changeY(float y) {
        this.y = y;
    }

    public void setY(float y) {
        this.oy = y;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setH(float h) {
        this.oh = h;
        this.h = h;
    }

    public void setW(float w) {
        this.ow = w;
        this.w = w;
    }

    public float getW() {
        return w;
    }

    public float getH() {
        return h;
    }

    public void setOnTap(Game.Action action) {
        this.onTap = action;
    }

    public Game.Action getOnTap() {
        return onTap;
    }

    public boolean contains(float x, float y) {
        // The edges are inclusive, so a tap exactly on the right or bottom border counts as a hit.
        return (this.x <= x && this.x + w >= x && this.y <= y && this.y + h >= y);
    }

    public float getDrawX() {
        // With a base x of 10, an engine scale of 2 and a current x of 30, the sprite is drawn at
        // 10 × 2 + 30 = 50.
        return spriteEngine.getBaseX() * spriteEngine.getScale() + getX();
    }

    public float getDrawY() {
        return spriteEngine.getBaseY() * spriteEngine.getScale() + getY();
    }
}
