/*
 * Moves a Sprite linearly toward a target x and/or y over a number of frames derived from a
 * duration. Targets are multiplied by the engine scale, and by 0.625 in watch mode. start takes
 * the sprite's current position and computes per-frame steps. The engine then calls increment once
 * per draw while the tween is alive. On the last frame the sprite snaps to the exact target and
 * the optional listener is notified. The tween must be passed to SpriteEngine.addTween and started
 * before it moves anything.
 */
package co.norbevan.rok.lib.sprite;

public class Tween {

    private TweenEndedListener tweenEndedListener;

    private float stepX;
    private float stepY;

    private Sprite sprite;
    private boolean alive;

    // Final values
    private float toX;
    /**
     * When no y target is given, this holds the sprite's current y, so the unused step is 0.
     */
    private float toY;

    // Progress
    private float currentX;
    private float currentY;

    private boolean tweenX;
    private boolean tweenY;

    /**
     * Computed as frameRate × msec / 1000 with integer division. At 30 fps, 500 ms gives 15
     * frames, while 20 ms gives 0 and the tween ends at start.
     */
    private int frames;
    private int currentFrame;

    public Tween(SpriteEngine spriteEngine, Sprite sprite, Float toX, Float toY, int msec, TweenEndedListener tweenEndedListener) {
        this.sprite = sprite;

        if (toX != null) {
            this.toX = toX * spriteEngine.getScale();

            if (spriteEngine.isWatchMode()) {
                this.toX = (float) (this.toX * 0.625);
            }

            this.tweenX = true;
        } else {
            this.tweenX = false;
        }

        if (toY != null) {
            this.toY = toY * spriteEngine.getScale();

            if (spriteEngine.isWatchMode()) {
                this.toY = (float) (this.toY * 0.625);
            }

            this.tweenY = true;
        } else {
            this.toY = sprite.getY();
            this.tweenY = false;
        }

        // Number of frames the tween lasts
        this.frames = spriteEngine.getFrameRate() * msec / 1000;

        this.tweenEndedListener = tweenEndedListener;
    }

    public void start() {
        currentX = sprite.getX();
        currentY = sprite.getY();

        // A tween shorter than one frame ends immediately
        if (frames == 0) {
            // The listener fires synchronously inside start, before the caller regains control.
            if (tweenEndedListener != null)
                tweenEndedListener.onTweenEnd();
            alive = false;
            return;
        }

        // Distances are divided evenly across frames. A move from x = 0 to x = 150 over 15 frames
        // steps by 10.
        stepX = (toX - sprite.getX()) / frames;
        stepY = (toY - sprite.getY()) / frames;
        currentFrame = 1;
        alive = true;
    }

    public boolean isAlive() {
        return alive;
    }

    public void increment() {
        if (tweenX) {
            currentX += stepX;
            sprite.changeX(currentX);
        }
        if (tweenY) {
            currentY += stepY;
            sprite.changeY(currentY);
        }
        // Accumulated float steps can drift, so the final frame writes the exact target instead of
        // relying on the sum.
        if (currentFrame == frames) {
            if (tweenX) {
                sprite.changeX(toX);
            }
            if (tweenY) {
                sprite.changeY(toY);
            }
            alive = false;
            if (tweenEndedListener != null)
                tweenEndedListener.onTweenEnd();
        } else {
            currentFrame++;
        }
    }

    /**
     * Stops further increments without moving the sprite to its target or calling the end
     * listener.
     */
    public void kill() {
        this.alive = false;
    }

}
