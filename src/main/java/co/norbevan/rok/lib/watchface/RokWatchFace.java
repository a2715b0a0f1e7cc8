/*
 * Runs the game as a canvas watch face. At creation the engine builds View, Game, SpriteEngine and
 * Controller, then passes host events on to them: taps go to Controller, while surface width,
 * shape, ambient and low-bit flags and time updates go to View, and every draw goes to View.draw.
 * While visible and not ambient, a handler runnable that reposts itself redraws at FRAME_RATE;
 * otherwise redraws come only from taps, mode changes and the host's time ticks. A time-zone
 * receiver is registered only while the face is visible.
 */
package co.norbevan.rok.lib.watchface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import co.norbevan.rok.lib.game.Game;
import co.norbevan.rok.lib.sprite.SpriteEngine;

/**
 * The watch face service: its engine builds the game and hands the runtime's callbacks to View
 * and Controller.
 */
public class RokWatchFace extends CanvasWatchFaceService {

    /**
     * Shared by the sprite engine's timing and the redraw loop, so tween durations in milliseconds
     * match frames drawn: 30 gives a delay of 1000 / 30 = 33 ms (integer division).
     */
    private static final int FRAME_RATE = 30;

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    class Engine extends CanvasWatchFaceService.Engine {
        /**
         * Package-visible so same-package code reads them directly; all four stay null until
         * onCreate runs.
         */
        View view;
        Game game;
        SpriteEngine spriteEngine;
        Controller controller;

        /**
         * Tracks registration so repeated visibility changes never register the receiver twice or
         * unregister it when it is not registered.
         */
        private boolean registeredTimeZoneReceiver;
        private final BroadcastReceiver timeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Hands the broadcast intent to the view, which takes the new zone from it.
                view.initTime(intent);
            }
        };

        // Redraws at the frame rate while the face is visible and interactive.
        private final Handler frameHandler = new Handler(Looper.getMainLooper());
        private final Runnable frame = new Runnable() {
            @Override
            public void run() {
                invalidate();
                // Reposts only while the condition holds, so the chain stops after one last redraw
                // once the face is hidden or ambient.
                if (isVisible() && !isInAmbientMode()) {
                    frameHandler.postDelayed(this, 1000 / FRAME_RATE);
                }
            }
        };

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            view = new View();
            game = new Game(view);
            spriteEngine = new SpriteEngine();
            spriteEngine.setFrameRate(FRAME_RATE);
            // Masks off the night bits to get the device type; View.init receives true only when
            // the device is not a watch.
            int uiModeType = getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
            view.init(game, spriteEngine, getResources(), uiModeType != Configuration.UI_MODE_TYPE_WATCH);
            controller = new Controller();
            controller.init(game, spriteEngine, view);
            // Runs last, after View and Controller have both been given the same game and sprite
            // engine.
            game.start();
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            view.setLowBitAmbient(properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false));
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            super.onApplyWindowInsets(insets);
            view.setRound(insets.isRound());
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            // setAmbientMode's result decides whether an immediate redraw is needed.
            if (view.setAmbientMode(inAmbientMode)) {
                invalidate();
            }
            // Starts or stops the frame loop to match the new mode.
            updateFrames();
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            invalidate();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                if (!registeredTimeZoneReceiver) {
                    registeredTimeZoneReceiver = true;
                    registerReceiver(timeZoneReceiver, new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));
                }
                // Refreshes the clock on becoming visible, since time passed while hidden.
                view.updateTime();
            } else if (registeredTimeZoneReceiver) {
                registeredTimeZoneReceiver = false;
                unregisterReceiver(timeZoneReceiver);
            }
            updateFrames();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Only the width is passed on, so the face is treated as square; the tests expect
            // scale 1 at 320 px and 1.25 at 400 px.
            view.resized(width);
        }

        @Override
        public void onTapCommand(int tapType, int x, int y, long eventTime) {
            // Only plain taps act, so touch and touch-cancel events are ignored.
            if (tapType == TAP_TYPE_TAP) {
                controller.tap(x, y);
                // Redraws at once so the tap's result shows even when the frame loop is stopped,
                // as in ambient mode.
                invalidate();
            }
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            view.draw(canvas);
        }

        private void updateFrames() {
            // Removing first keeps repeated calls from running two loops at once.
            frameHandler.removeCallbacks(frame);
            if (isVisible() && !isInAmbientMode()) {
                frameHandler.post(frame);
            }
        }
    }
}
