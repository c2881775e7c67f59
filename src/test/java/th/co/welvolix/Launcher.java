/*
 * Starts the local backend, points the app at it through the api.url system property, creates
 * MainActivity under Robolectric with native graphics, lets its main looper run for a set number
 * of seconds, then draws the decor view into a PNG and winds everything down again.
 */
package th.co.welvolix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;
import th.co.welvolix.Activity.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the README's start command. Robolectric plays the phone (the host's part only): the
 * backend stand-in starts on this machine, MainActivity is created and left to run, and the screen
 * is written to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp")
public class Launcher {

    @Test
    public void run() throws Exception {
        // -Dport picks the server's port; without it 8080 is used.
        BackendServer server = BackendServer.start(Integer.getInteger("port", 8080));
        // Set before setup() so the property is already in place while MainActivity is being
        // created.
        System.setProperty("api.url", "http://localhost:" + server.getPort() + "/");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // -Dseconds sets the run length; the default 5 gives 5 × 1000 = 5000 ms, about 100 rounds
        // of the loop below.
        long end = System.currentTimeMillis() + Long.getLong("seconds", 5) * 1000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            // The real sleep gives the server's threads wall time, and idleFor moves the paused
            // main looper's clock by the same 50 ms so that delayed tasks come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        View screen = controller.get().getWindow().getDecorView();
        // The decor view's size follows the w411dp-h820dp qualifier on the class, and ARGB_8888
        // keeps alpha for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
        // The activity's lifecycle is wound down in order, and only then is the server stopped.
        controller.pause().stop().destroy();
        server.stop();
    }
}
