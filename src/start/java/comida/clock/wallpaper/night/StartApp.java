/*
 * Drives the app end to end under Robolectric and saves two screenshots. The first is the launcher
 * screen, taken once the promoted apps have had time to load; the second is one wallpaper frame.
 * The ad service runs for the whole run and is stopped in finally.
 */
package comida.clock.wallpaper.night;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import adservice.AdService;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would, with Robolectric as its host and the ad service stand-in
 * running: the manifest's launcher activity, then the live wallpaper's engine on a phone-sized
 * surface. Writes what they show to target/home.png and target/wallpaper.png. Not a test: the
 * README's start command runs it, the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AdService service = new AdService(Paths.get("stubs/server/apps.json")).start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The launcher is read from the manifest rather than named, so the run follows
            // whichever activity the manifest declares.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, so its layout
            // is measured and can be drawn.
            Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
            // Lets the promoted apps and their icons arrive.
            for (int i = 0; i < 40; i++) {
                // 40 rounds of 50 ms give about two seconds of real time for the network answers;
                // each round runs whatever has reached the main looper.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View screen = home.getWindow().getDecorView();
            // The bitmap takes the decor view's measured size, so it captures the whole window as
            // laid out.
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            save(shot, "target/home.png");

            CanvasSurfaceHolder surface = CanvasSurfaceHolder.attach(
                    Robolectric.buildService(MyWallpaperService.class).create().get().onCreateEngine(), 360, 640);
            // Advances the looper's clock by 200 ms so the engine's scheduled drawing runs into
            // the holder's bitmap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            save(surface.frame, "target/wallpaper.png");
        } finally {
            service.stop();
        }
    }

    private static void save(Bitmap bitmap, String path) throws Exception {
        // target/ must already exist, since FileOutputStream does not create missing directories.
        // PNG is lossless, so the quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + path);
    }
}
