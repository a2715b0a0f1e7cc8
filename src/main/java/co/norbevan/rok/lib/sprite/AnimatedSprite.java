/*
 * Plays a bitmap sequence once and then hides itself. play rewinds to the first frame and makes
 * the sprite visible. Each engine draw call shows the current frame and advances it.
 */
package co.norbevan.rok.lib.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class AnimatedSprite extends SObject {
    private Bitmap[] bitmaps;
    private int frame;
    private int frames;

    private int subframeCount = 0;

    public AnimatedSprite(SpriteEngine spriteEngine) {
        super(spriteEngine);
    }

    public void setBitmaps(Bitmap... bitmaps) {
        this.bitmaps = bitmaps;
        this.frames = bitmaps.length;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmaps[this.frame], null, getSpriteRectangle(), null);

        // subframeCount is reset as soon as it reaches 1, so the animation advances one bitmap on
        // every draw call.
        subframeCount++;
        if (subframeCount == 1) {
            this.frame++;
            this.subframeCount = 0;
        }
        // After the last bitmap is shown, the frame wraps to 0 and the sprite hides. The engine
        // then stops drawing it until play is called again.
        if (this.frame == this.frames) {
            this.frame = 0;
            setVisible(false);
        }
    }

    public void play() {
        this.frame = 0;
        setVisible(true);
    }

    private Rect getSpriteRectangle() {
        return new Rect((int) getDrawX(), (int) getDrawY(),
                (int) getDrawX() + (int) getW(), (int) getDrawY() + (int) getH());
    }
}
