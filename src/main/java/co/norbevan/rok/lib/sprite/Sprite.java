/*
 * Draws one static bitmap stretched to the sprite's current width and height, at its draw
 * position.
 */
package co.norbevan.rok.lib.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class Sprite extends SObject {

    private Bitmap bitmap;

    public Sprite(SpriteEngine spriteEngine, Bitmap bitmap) {
        super(spriteEngine);
        setBitmap(bitmap);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, null, getSpriteRectangle(), null);
    }

    private Rect getSpriteRectangle() {
        // Each coordinate is truncated to int separately, so fractional positions and sizes are
        // rounded toward zero.
        return new Rect((int) getDrawX(), (int) getDrawY(),
                (int) getDrawX() + (int) getW(), (int) getDrawY() + (int) getH());
    }
}
