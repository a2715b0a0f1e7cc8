package co.norbevan.rok.lib.watchface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.wearable.watchface.CanvasWatchFaceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The example that plays the watch face host: it starts the face on a 320x320 watch, sends the
 * taps given as -Dtaps="x,y x,y" (by default one on the START button), draws 30 frames a second
 * for 2 s after each tap and writes the last frame to target/watchface.png. It is left out of the
 * default test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "watch")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceHost {
    private static final int SIZE = 320;

    @Test
    public void run() throws Exception {
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        RokWatchFace service = Robolectric.setupService(RokWatchFace.class);
        CanvasWatchFaceService.Engine engine = service.onCreateEngine();
        engine.onCreate(null);
        engine.onSurfaceChanged(null, PixelFormat.RGBA_8888, SIZE, SIZE);
        engine.onVisibilityChanged(true);

        Bitmap frame = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        Rect bounds = new Rect(0, 0, SIZE, SIZE);
        for (String tap : System.getProperty("taps", "160,220").trim().split("\\s+")) {
            String[] xy = tap.split(",");
            System.out.println("Tap " + tap);
            engine.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TAP, Integer.parseInt(xy[0]), Integer.parseInt(xy[1]), SystemClock.uptimeMillis());
            for (int i = 0; i < 60; i++) {
                ShadowLooper.idleMainLooper(1000 / 30, TimeUnit.MILLISECONDS);
                engine.onDraw(canvas, bounds);
            }
        }
        File out = new File("target/watchface.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Wrote " + out.getAbsolutePath());
    }
}
