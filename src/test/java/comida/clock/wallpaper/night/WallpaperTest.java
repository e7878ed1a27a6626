/*
 * Runs the live wallpaper's engine on a 320 by 480 bitmap surface and reads the drawn frame.
 * Background and dial colours are sampled at fixed points. Each hand's direction is found by
 * scanning a circle about the centre for that hand's colour.
 */
package comida.clock.wallpaper.night;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import comida.clock.wallpaper.night.MitUtils.assetloader.EncryptedBitmapLoader;
import comida.clock.wallpaper.night.MitUtils.assetloader.WallpaperBitmapProvider;
import comida.clock.wallpaper.night.util.AppPreferences;

import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    static final int WIDTH = 320, HEIGHT = 480;
    Application app;
    WallpaperBitmapProvider pictures;
    WallpaperService.Engine engine;
    CanvasSurfaceHolder surface;
    Bitmap frame;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pictures = new WallpaperBitmapProvider(app);
        // Turned off before every test so the second hand's angle depends only on whole ticks.
        AppPreferences.setSecondAnimationPref(app, false);
    }

    @After
    public void tearDown() {
        // A null default restores the system time zone, so the zone one test sets does not leak
        // into the next.
        TimeZone.setDefault(null);
    }

    private void attach() throws Exception {
        engine = Robolectric.buildService(MyWallpaperService.class).create().get().onCreateEngine();
        surface = CanvasSurfaceHolder.attach(engine, WIDTH, HEIGHT);
        frame = surface.frame;
        // One frame is drawn before the test looks.
        nextFrame();
    }

    private void nextFrame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static void assertColor(int expected, int actual) {
        // Each of red, green and blue must lie within 39 of the expected value.
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 40
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    /**
     * The clockwise angle from 12 o'clock at which colour crosses the circle of the given radius
     * about the centre, or NaN where it does not.
     */
    private double angleOf(int color, double radius) {
        double x = 0, y = 0;
        // Scans 720 points, one every half degree; screen y grows downward, hence the minus
        // cosine.
        for (double deg = 0; deg < 360; deg += 0.5) {
            double rad = Math.toRadians(deg);
            int pixel = frame.getPixel((int) Math.round(WIDTH / 2 + radius * Math.sin(rad)),
                    (int) Math.round(HEIGHT / 2 - radius * Math.cos(rad)));
            if (Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                    + Math.abs(Color.blue(pixel) - Color.blue(color)) < 60) {
                // Matching points, those whose summed channel differences are under 60, add their
                // unit vectors. atan2(x, y) of the sum gives their mean direction, measured
                // clockwise from 12. A hand at 3 o'clock matches near 90°, where sin is 1 and cos
                // is 0, so atan2(1, 0) gives 90°.
                x += Math.sin(rad);
                y += Math.cos(rad);
            }
        }
        // No match leaves the sum at zero, giving NaN; adding 360 and taking % 360 maps atan2's
        // −180..180 to 0..360.
        return x == 0 && y == 0 ? Double.NaN : (Math.toDegrees(Math.atan2(x, y)) + 360) % 360;
    }

    private static void assertAngle(double expected, double actual, double tolerance) {
        // The difference is wrapped into −180..180 before abs, so 359° and 1° are 2° apart: (359 −
        // 1 + 540) % 360 = 178, and minus 180 gives −2.
        double off = Math.abs((expected - actual + 540) % 360 - 180);
        assertTrue(expected + "° vs " + actual + "°", off <= tolerance);
    }

    @Test
    public void drawsChosenBackgroundDialAndHandsAtTheCurrentTime() throws Exception {
        AppPreferences.setBackgroundPref(app, 4);
        AppPreferences.setClockPref(app, 2);
        // A time zone whose hour hand points about opposite the minute hand, so neither hides the other.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The hour hand points at 30h + minute/2 degrees and the minute hand at 6·minute, so
        // choosing 30h = 5.5·minute + 180 puts them half a turn apart. Minute 20 gives (110 + 180)
        // / 30 = 9: hour hand at 280°, minute hand at 120°.
        int opposite = (utc.get(Calendar.MINUTE) * 11 / 2 + 180) / 30;
        // The offset moves UTC's 12-hour clock to that hour: UTC hour 3 with opposite 9 gives (9 −
        // 3 + 12) % 12 = 6 hours.
        TimeZone.setDefault(new SimpleTimeZone((opposite - utc.get(Calendar.HOUR) + 12) % 12 * 3600000, "Opposite"));
        Calendar time = Calendar.getInstance();
        attach();
        // The second hand steps whole seconds, so it may show any second ticked since time.
        long ticks = Calendar.getInstance().getTimeInMillis() / 1000 - time.getTimeInMillis() / 1000;
        // Size 30 (the default) gives a 250 dp dial, 250 px at this density.
        double radius = 125;
        assertColor(pictures.getBackground(4).getPixel(0, 0), frame.getPixel(2, 2));
        // 0.97 of the radius below the centre lies on the dial; radius + 5 lies past the dial's
        // edge, on the background.
        assertColor(pictures.getDial(2).getPixel(100, 100), frame.getPixel(WIDTH / 2, (int) (HEIGHT / 2 + 0.97 * radius)));
        assertColor(pictures.getBackground(4).getPixel(0, 0), frame.getPixel(WIDTH / 2, (int) (HEIGHT / 2 + radius + 5)));
        int hour = time.get(Calendar.HOUR), minute = time.get(Calendar.MINUTE), second = time.get(Calendar.SECOND);
        // The hour hand is read at 0.3 of the radius, the minute hand at 0.7 and the second hand
        // at 0.9. Integer division applies: minute 45 adds 22°, and the minute hand gains 1° per
        // 10 seconds.
        assertAngle(hour * 30 + minute / 2, angleOf(pictures.getHourHand(2).getPixel(100, 80), 0.3 * radius), 6);
        assertAngle(minute * 6 + second / 10, angleOf(pictures.getMinuteHand(2).getPixel(100, 40), 0.7 * radius), 4);
        // The expected angle sits midway through the steps that may have ticked, and the tolerance
        // widens 3° per tick; with one tick, 6·second + 3 ± 7 covers one 6° step.
        assertAngle(second * 6 + 3 * ticks, angleOf(pictures.getSecondHand(2).getPixel(100, 40), 0.9 * radius), 4 + 3 * ticks);
    }

    @Test
    public void changedSettingsShowOnTheNextFrame() throws Exception {
        attach();
        AppPreferences.setBackgroundPref(app, 7);
        AppPreferences.setClockPref(app, 5);
        AppPreferences.setClockSizePref(app, 10);
        AppPreferences.setShowSecondPref(app, false);
        nextFrame();
        // Size 10 gives a 190 px dial.
        double radius = 95;
        assertColor(pictures.getBackground(7).getPixel(0, 0), frame.getPixel(2, 2));
        assertColor(pictures.getDial(5).getPixel(100, 100), frame.getPixel(WIDTH / 2, (int) (HEIGHT / 2 + 0.97 * radius)));
        assertColor(pictures.getBackground(7).getPixel(0, 0), frame.getPixel(WIDTH / 2, (int) (HEIGHT / 2 + radius + 5)));
        // With show-second off, no second-hand colour lies on its circle, so angleOf gives NaN.
        assertTrue(Double.isNaN(angleOf(pictures.getSecondHand(5).getPixel(100, 40), 0.9 * radius)));
    }

    @Test
    public void stopsDrawingWhileHidden() throws Exception {
        attach();
        engine.onVisibilityChanged(false);
        int drawn = surface.frames;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // No frame is posted while hidden, even over two seconds.
        assertEquals(drawn, surface.frames);
        engine.onVisibilityChanged(true);
        nextFrame();
        // Becoming visible again restarts drawing.
        assertTrue(surface.frames > drawn);
    }

    @Test
    public void shippedPicturesDecryptWithTheKeyOnly() throws Exception {
        Bitmap dial = pictures.getDial(7);
        assertNotNull(dial);
        assertEquals(200, dial.getWidth());
        // A wrong 16-character key yields null instead of a picture.
        assertNull(EncryptedBitmapLoader.loadBitmap(app, "dial_8.png", "dial", "NotTheAssetsKey!"));
    }
}
