/*
 * Owns every drawable object and every tween, and drives one frame per draw call. Objects created
 * through the add methods are registered immediately. When watch mode is on, their position and
 * size are multiplied by 0.625 before being stored as originals. A global base offset and scale
 * are applied when drawing and when resolving taps. The frame rate is used only by Tween to
 * convert milliseconds into frames, so it must be set before tweens are built.
 */
package co.norbevan.rok.lib.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class SpriteEngine {

    private List<SObject> sprites = new ArrayList<SObject>();
    private List<Tween> tweens = new ArrayList<Tween>();

    private int frameRate;

    private int baseX;
    private int baseY;
    private float scale = 1;
    private boolean watchMode;

    public int getBaseX() {
        return baseX;
    }

    public int getBaseY() {
        return baseY;
    }

    public void setBasePosition(int x, int y) {
        baseX = x;
        baseY = y;

        // Watch mode must be enabled before this call for the shrink to apply. For example, 100
        // becomes (int) 62.5 = 62.
        if (watchMode) {
            baseX = (int) (baseX * 0.625);
            baseY = (int) (baseY * 0.625);
        }
    }

    public void draw(Canvas canvas) {

        // Execute Tweens
        for (int i = 0; i < tweens.size(); i++) {
            // The tween list is read by index, so a tween added during this loop, for example from
            // an end listener, is also stepped in the same frame. Finished tweens stay in the list
            // and are skipped.
            Tween tween = tweens.get(i);
            if (tween.isAlive())
                tween.increment();
        }

        // Draw Sprites
        for (SObject sprite : sprites) {
            // Objects are drawn in the order they were added, so later ones paint over earlier
            // ones.
            if (sprite.isVisible())
                sprite.draw(canvas);
        }
    }

    public boolean isWatchMode() {
        return watchMode;
    }

    // Creation
    // The sprite is added to the engine immediately, initially hidden
    public Sprite addSprite(Bitmap bitmap, float x, float y, float w, float h) {
        Sprite sprite = new Sprite(this, bitmap);
        sprite.setVisible(false);

        // Shrinking here changes the stored originals. Later setScale calls therefore multiply the
        // already-reduced watch-mode values.
        if (watchMode) {
            x = (float) (x * 0.625);
            y = (float) (y * 0.625);
            w = (float) (w * 0.625);
            h = (float) (h * 0.625);
        }

        sprite.setX(x);
        sprite.setY(y);
        sprite.setW(w);
        sprite.setH(h);

        sprites.add(sprite);
        return sprite;
    }

    public AnimatedSprite addAnimatedSprite(Bitmap[] bitmap, float x, float y, float w, float h) {
        AnimatedSprite sprite = new AnimatedSprite(this);
        sprite.setBitmaps(bitmap);
        sprite.setVisible(false);

        if (watchMode) {
            x = (float) (x * 0.625);
            y = (float) (y * 0.625);
            w = (float) (w * 0.625);
            h = (float) (h * 0.625);
        }

        sprite.setX(x);
        sprite.setY(y);
        sprite.setW(w);
        sprite.setH(h);

        sprites.add(sprite);
        return sprite;
    }

    public Label addLabel(Paint textPaint, String s, float x, float y, float w, float h) {
        if (watchMode) {
            x = (float) (x * 0.625);
            y = (float) (y * 0.625);
            w = (float) (w * 0.625);
            h = (float) (h * 0.625);
        }

        Label label = new Label(this);
        // Labels start visible, while sprites and animated sprites start hidden.
        label.setVisible(true);
        label.setText(s);
        // The paint must be set before any scale call, because Label.scale resizes this paint from
        // the size recorded here.
        label.setTextPaint(textPaint);
        label.setX(x);
        label.setY(y);
        label.setW(w);
        label.setH(h);
        sprites.add(label);
        return label;
    }

    public SObject getActionSprite(float tx, float ty) {
        // This removes the base offset the same way getDrawX adds it. With a base of (10, 20),
        // scale 2 and a tap at (60, 100), the local point is (40, 60).
        float x = tx - getBaseX() * getScale();
        float y = ty - getBaseY() * getScale();

        for (SObject sprite : sprites) {
            // Only visible objects with a tap action are considered. The first one in insertion
            // order wins, even if a later object is drawn on top of it.
            if (sprite.isVisible() && sprite.getOnTap() != null)
                if (sprite.contains(x, y))
                    return sprite;
        }
        return null;
    }

    public void setScale(float scale) {
        this.scale = scale;
        // Every object is rescaled from its originals, including hidden ones, so they are already
        // in place when shown.
        for (SObject sprite : sprites) {
            sprite.scale(scale);
        }
    }

    public void setAntiAlias(boolean b) {
        for (SObject sprite : sprites) {
            if (sprite instanceof Label) {
                ((Label) sprite).setAntiAlias(b);
            }
        }
    }

    public void addTween(Tween tween) {
        tweens.add(tween);
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public float getScale() {
        return scale;
    }

    public void setWatchMode(boolean b) {
        this.watchMode = b;
    }
}
