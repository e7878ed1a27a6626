/*
 * Runs the promoted-apps flow against a local ad service fed from a JSON file. The home grid, the
 * exit dialog and the trending screen each show the apps. Each tap is checked twice: as a click
 * the service counted, and as the store page it opened. Answers arrive on Volley's threads, so the
 * tests wait by idling the main looper in real time.
 */
package comida.clock.wallpaper.night;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import adservice.AdService;

import comida.clock.wallpaper.night.MitUtils.AdsGridServiceUtils.TrendingAppActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PromotedAppsTest {
    /**
     * Package of the first app in stubs/server/apps.json, the cell at position 0.
     */
    static final String FIRST = "org.example.skynotes";
    AdService service;

    private void startService(String appsFile) throws Exception {
        service = new AdService(Paths.get(appsFile)).start();
    }

    @After
    public void stopService() {
        // Null when a test never started the service.
        if (service != null) {
            service.stop();
        }
    }

    /**
     * Lets the ad service's answers arrive on the main looper, until the grid shows apps or ten
     * seconds pass.
     */
    private static GridView filled(GridView grid) throws InterruptedException {
        // At most 500 rounds of 20 ms, ten seconds in all; the loop ends early once the grid has
        // an adapter and is visible. The grid is returned either way, so a timeout shows up as a
        // later assertion failing.
        for (int i = 0; i < 500 && (grid.getAdapter() == null || grid.getVisibility() != View.VISIBLE); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return grid;
    }

    /**
     * Lets whatever the ad service still answers arrive, for a second.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void assertOpened(Activity activity, String packageName) {
        // Reads the oldest started intent, so any earlier start must already have been consumed.
        assertEquals("market://details?id=" + packageName, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeGridShowsTheAppsAndATapCountsItAndOpensItsPage() throws Exception {
        startService("stubs/server/apps.json");
        MainActivity home = home();
        GridView grid = filled((GridView) home.findViewById(R.id.ads_gridview));
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_adstext).getVisibility());
        // performItemClick passes the position straight to the click listener, so a null view and
        // a matching id are enough.
        grid.performItemClick(null, 0, 0);
        // The click count travels over the network, so the test waits before asking the service.
        settle();
        assertEquals(1, service.clicks(FIRST));
        assertOpened(home, FIRST);
    }

    @Test
    public void exitDialogCountsTheFirstShowingOnlyNoStaysAndYesFinishes() throws Exception {
        startService("stubs/server/apps.json");
        MainActivity home = home();
        home.findViewById(R.id.img_Exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = filled((GridView) dialog.findViewById(R.id.ads_gridview));
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        settle();
        // Showing the exit dialog reports one download for this app's own package. The count is
        // still 1 after the second showing, proving it is reported only once.
        assertEquals(1, service.downloads(home.getPackageName()));
        assertEquals(1, service.clicks("org.example.tidetimer"));
        assertOpened(home, "org.example.tidetimer");
        dialog.findViewById(R.id.btn_no_backadsdialog).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        // Back shows the exit dialog again, the same as the exit button.
        home.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        filled((GridView) dialog.findViewById(R.id.ads_gridview));
        settle();
        assertEquals(1, service.downloads(home.getPackageName()));
        dialog.findViewById(R.id.btn_yes_backadsdialog).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void trendingScreenShowsTheApps() throws Exception {
        startService("stubs/server/apps.json");
        MainActivity home = home();
        home.findViewById(R.id.img_trendingApps).performClick();
        TrendingAppActivity trending = Robolectric.buildActivity(TrendingAppActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        GridView grid = filled((GridView) trending.findViewById(R.id.ads_gridview));
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        settle();
        assertEquals(1, service.clicks("org.example.embertasks"));
        assertOpened(trending, "org.example.embertasks");
    }

    @Test
    public void withoutTheServiceTheGridsStayHidden() throws Exception {
        MainActivity home = home();
        home.findViewById(R.id.img_Exit).performClick();
        settle();
        // Nothing is listening, so the requests fail and both grids keep their hidden state.
        assertEquals(View.GONE, home.findViewById(R.id.ads_gridview).getVisibility());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ads_gridview).getVisibility());
    }

    /**
     * No apps (success 0) shows no grid; a malformed item stops the list, and the apps before it
     * are shown.
     */
    @Test
    public void badAnswersShowOnlyTheAppsBeforeTheFault() throws Exception {
        File apps = File.createTempFile("apps", ".json");
        // An empty list, so the grid stays hidden.
        Files.writeString(apps.toPath(), "[]");
        startService(apps.getPath());
        MainActivity home = home();
        settle();
        assertEquals(View.GONE, home.findViewById(R.id.ads_gridview).getVisibility());
        // Stopped here so a fresh service can serve the rewritten file; @After stops the second
        // one.
        service.stop();

        // The second item lacks package_name and app_icon, so parsing stops there and only A
        // reaches the grid.
        Files.writeString(apps.toPath(), "[{\"app_name\":\"A\",\"package_name\":\"" + FIRST + "\",\"app_icon\":\"\"},"
                + " {\"app_name\":\"B\"}]");
        startService(apps.getPath());
        GridView grid = filled((GridView) home().findViewById(R.id.ads_gridview));
        assertEquals(1, grid.getAdapter().getCount());
    }
}
