/*
 * Drives one run. The server starts first and the customization is swapped to point at it. The
 * launcher activity, then each activity it hands off to, is built in turn until none follows, and
 * the last one's window is rendered and its texts are listed. The server is stopped in the finally
 * block even when launching fails.
 */
package com.garlevio.android.voicestorm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.garlevio.android.voicestorm.activity.MainActivity;
import com.garlevio.dsapi.server.DsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start command (README, "Start the app"): starts the API server's replacement on 127.0.0.1,
 * points the app at it, launches MainActivity as the launcher does and writes the screen it lands
 * on to target/start/screen.png and its texts to target/start/texts.txt. Not a test of the suite:
 * run it by name (mvn -B test -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        DsApiServer server = new DsApiServer();
        server.start();
        try {
            AppTest.pointAppAt(server);
            Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
            // follow the launcher's hand-offs to the screen it lands on
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
                // Runs the main thread's posted work, so a start the screen makes is recorded
                // before it is read.
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next != null) {
                    screen = (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                    // Moves the deadline: the run ends 2 s after the last hand-off, or 10 s after
                    // the start when none comes.
                    end = System.currentTimeMillis() + 2000;
                }
            }
            write(screen.getWindow().getDecorView(), new File("target/start"));
            System.out.println("The app landed on " + screen.getClass().getSimpleName() + ": target/start/screen.png, target/start/texts.txt");
        } finally {
            server.stop();
        }
    }

    private static void write(View decor, File folder) throws Exception {
        folder.mkdirs();
        // Measures and lays out the window at a fixed 1080 by 1920 pixels, the bitmap's size, so
        // drawing has sizes to use.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(folder, "screen.png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // One line per shown text, in tree order, taken from visible TextViews only, written as
        // UTF-8.
        Files.write(new File(folder, "texts.txt").toPath(), String.join("\n", AppTest.texts(decor)).getBytes(StandardCharsets.UTF_8));
    }
}
