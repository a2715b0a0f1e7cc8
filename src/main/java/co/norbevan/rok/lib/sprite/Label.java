/*
 * Draws a single line of text at the sprite's position with a caller-supplied Paint.
 */
package co.norbevan.rok.lib.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Label extends SObject {
    private String text;
    private Paint textPaint;

    private float originalSize = 16f;

    public Label(SpriteEngine spriteEngine) {
        super(spriteEngine);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawText(text, getDrawX(), getDrawY(), textPaint);
    }

    @Override
    public void scale(float scale) {
        super.scale(scale);
        // Text grows at a quarter of the geometric rate. With a base size of 16 and scale 2,
        // superScale is 1 and the size becomes 16 × 1.25 = 20. Scale 0.5 gives 14.
        float superScale = scale - 1;
        textPaint.setTextSize(originalSize * (float) (1 + superScale * 0.25));
    }

    public void setText(String s) {
        this.text = s;
    }

    public void setTextPaint(Paint textPaint) {
        this.textPaint = textPaint;
        this.originalSize = textPaint.getTextSize();
    }

    public void setAntiAlias(boolean b) {
        textPaint.setAntiAlias(b);
    }
}
