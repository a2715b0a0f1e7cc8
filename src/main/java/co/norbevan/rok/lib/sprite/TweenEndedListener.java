/*
 * Callback that a Tween calls once it reaches its final frame, or immediately if it has no frames.
 */
package co.norbevan.rok.lib.sprite;

public interface TweenEndedListener {
    void onTweenEnd();
}
