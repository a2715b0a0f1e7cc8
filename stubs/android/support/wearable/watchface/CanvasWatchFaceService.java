/*
 * Stand-in for the Wear OS watch face runtime's CanvasWatchFaceService, which no package registry
 * serves. It is no runtime: the host (Robolectric in the tests, or the example host) creates the
 * service, takes its Engine and calls the Engine's callbacks itself, drawing each frame through
 * onDraw. Only the members that RokWatchFace uses are here.
 */
package android.support.wearable.watchface;

import android.app.Service;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

public abstract class CanvasWatchFaceService extends Service {
    public static final int TAP_TYPE_TAP = 2;
    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";

    public abstract Engine onCreateEngine();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class Engine {
        private boolean visible;
        private boolean ambient;

        public void onCreate(SurfaceHolder holder) {
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onApplyWindowInsets(WindowInsets insets) {
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            ambient = inAmbientMode;
        }

        public void onTimeTick() {
        }

        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
        }

        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        public void onTapCommand(int tapType, int x, int y, long eventTime) {
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        /**
         * Asks for a new frame; here the host draws frames itself, so there is nothing to queue.
         */
        public void invalidate() {
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean isInAmbientMode() {
            return ambient;
        }
    }
}
