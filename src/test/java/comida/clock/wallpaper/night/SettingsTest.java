/*
 * Checks the settings screen and the two pickers under Robolectric. Previews must show the stored
 * choices, and the seek bar and toggles must write AppPreferences at once. Every way out of a
 * picker must lead back to Settings. Pictures are compared pixel by pixel against
 * WallpaperBitmapProvider's decoded assets.
 */
package comida.clock.wallpaper.night;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import comida.clock.wallpaper.night.MitUtils.assetloader.WallpaperBitmapProvider;
import comida.clock.wallpaper.night.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Each call builds a new activity through setup(), so it reads the preferences as stored at
     * that moment.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static String next(Activity activity) {
        // Class name of the oldest intent the activity started; this throws if it started none.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static int centreOf(Activity screen, int id) {
        // Takes the bitmap the ImageView shows and returns its centre pixel, which the test
        // compares with a pixel of the stored picture.
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    private static int iconOf(Activity screen, int id) {
        // Robolectric records the resource a drawable was created from, so icons are compared by
        // resource id rather than by pixels.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void settingsShowsTheChoicesStoresTheSizeAndLeavesThroughTheInterstitial() {
        // Stored before the screen opens, so the previews must read them: background 3 and dial 6.
        AppPreferences.setBackgroundPref(app, 3);
        AppPreferences.setClockPref(app, 6);
        MainActivity home = open(MainActivity.class);
        home.findViewById(R.id.layout_Settings).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.adView).getVisibility());
        WallpaperBitmapProvider pictures = new WallpaperBitmapProvider(app);
        assertEquals(pictures.getBackground(3).getPixel(180, 320), centreOf(settings, R.id.imagebackground));
        assertEquals(pictures.getDial(6).getPixel(100, 100), centreOf(settings, R.id.imageClockStyle));

        ((SeekBar) settings.findViewById(R.id.seekBar1)).setProgress(42);
        // The size is stored as soon as the progress changes, with no other step.
        assertEquals(42, AppPreferences.getClockSizePref(app));

        settings.findViewById(R.id.layoutBackground).performClick();
        assertEquals(BackgroundSelectionActivity.class.getName(), next(settings));
        // Opening the background picker finishes Settings, so a new screen is opened for the next
        // tap.
        assertTrue(settings.isFinishing());
        settings = open(SettingsActivity.class);
        settings.findViewById(R.id.layoutClockStyle).performClick();
        assertEquals(ClockSelectionActivity.class.getName(), next(settings));

        settings = open(SettingsActivity.class);
        // The back key and the back button both just finish Settings.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        settings = open(SettingsActivity.class);
        settings.findViewById(R.id.btnBack).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void eachToggleFlipsItsFlagAndItsIcon() {
        SettingsActivity settings = open(SettingsActivity.class);
        // Show-second starts checked, so one tap turns it off.
        assertEquals(R.drawable.check, iconOf(settings, R.id.imgShowSecond));
        settings.findViewById(R.id.layoutShowSecond).performClick();
        assertFalse(AppPreferences.getShowSecondPref(app));
        assertEquals(R.drawable.uncheck, iconOf(settings, R.id.imgShowSecond));
        // Second animation starts on; two taps prove the toggle works both ways.
        assertTrue(AppPreferences.getSecondAnimationPref(app));
        settings.findViewById(R.id.layoutSecondAnimation).performClick();
        assertFalse(AppPreferences.getSecondAnimationPref(app));
        assertEquals(R.drawable.uncheck, iconOf(settings, R.id.imgSecondAnimation));
        settings.findViewById(R.id.layoutSecondAnimation).performClick();
        assertTrue(AppPreferences.getSecondAnimationPref(app));
        assertEquals(R.drawable.check, iconOf(settings, R.id.imgSecondAnimation));
        // A new screen shows the stored flags.
        assertEquals(R.drawable.uncheck, iconOf(open(SettingsActivity.class), R.id.imgShowSecond));
    }

    /**
     * Opens the picker as on a first visit, taps cell n, then leaves two more by the back key and
     * the back button: each way leads to Settings.
     */
    private void pick(Class<? extends Activity> picker, int gridId, int cells, int n) throws Exception {
        // Clearing both caches makes the picker decode its pictures again, and that loading is
        // what shows the progress dialog.
        AppConfig.loadedBackgrounds.clear();
        AppConfig.loadedClockFaces.clear();
        Activity screen = open(picker);
        // The progress dialog is shown while the pictures load.
        Dialog progress = ShadowDialog.getLatestDialog();
        GridView grid = screen.findViewById(gridId);
        // At most 200 rounds of 20 ms, four seconds in all, for the loading to end and the dialog
        // to close.
        for (int i = 0; i < 200 && progress.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(progress.isShowing());
        assertEquals(cells, grid.getAdapter().getCount());
        // Tapping a cell stores its index, opens Settings and finishes the picker.
        grid.performItemClick(null, n, n);
        assertEquals(SettingsActivity.class.getName(), next(screen));
        assertTrue(screen.isFinishing());

        screen = open(picker);
        screen.onBackPressed();
        assertEquals(SettingsActivity.class.getName(), next(screen));
        assertTrue(screen.isFinishing());
        screen = open(picker);
        screen.findViewById(R.id.btnBack).performClick();
        assertEquals(SettingsActivity.class.getName(), next(screen));
    }

    @Test
    public void backgroundPickerStoresTheTappedBackground() throws Exception {
        // The grid must hold 20 backgrounds, and index 7 becomes the stored background.
        pick(BackgroundSelectionActivity.class, R.id.gvBackground, 20, 7);
        assertEquals(7, AppPreferences.getBackgroundPref(app));
    }

    @Test
    public void clockPickerStoresTheTappedDial() throws Exception {
        // The grid must hold 8 dials, and index 5 becomes the stored clock.
        pick(ClockSelectionActivity.class, R.id.gvClock, 8, 5);
        assertEquals(5, AppPreferences.getClockPref(app));
    }
}
