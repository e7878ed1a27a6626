/*
 * Checks MainActivity's buttons under Robolectric. Each test launches the activity from the
 * manifest's launcher intent, clicks a view and inspects the intent it started. Tests switch the
 * network off, or make unresolved intents fail, to reach the fallback paths.
 */
package comida.clock.wallpaper.night;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;

import comida.clock.wallpaper.night.MitUtils.AdsGridServiceUtils.AppController;
import comida.clock.wallpaper.night.MitUtils.AdsGridServiceUtils.TrendingAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Application app;
    Intent launch;
    MainActivity home;

    @Before
    public void launch() {
        app = RuntimeEnvironment.getApplication();
        launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() brings the activity to resumed and visible, so isShown() and clicks behave as on
        // a device.
        home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private Intent tap(int id) {
        home.findViewById(id).performClick();
        // Robolectric records started intents instead of running them. This pops the oldest unread
        // one, or returns null when the click started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    private void goOffline() {
        // A null active network makes ConnectivityReceiver.isConnected() return false, which is
        // how the offline branches are reached.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void launcherStartsAppControllerThenTheHomeScreen() {
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // Being the same object as the Robolectric application shows that the manifest names
        // AppController as the Application class and that its onCreate has run.
        assertSame(app, AppController.getInstance());
        assertTrue(home.findViewById(R.id.layout_SetWallpaper).isShown());
    }

    @Test
    public void setWallpaperOpensThePreviewOrElseTheChooser() {
        Intent preview = tap(R.id.layout_SetWallpaper);
        // By default Robolectric lets any intent start, so the first tap takes the preview path.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(home, MyWallpaperService.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // With checks on, an intent that no activity resolves makes startActivity throw
        // ActivityNotFoundException, which pushes the tap to SetWallpaperActivity. Checks go off
        // again so that activity's chooser intent can start.
        shadowOf(app).checkActivities(true);
        Intent fallback = tap(R.id.layout_SetWallpaper);
        assertEquals(SetWallpaperActivity.class.getName(), fallback.getComponent().getClassName());
        shadowOf(app).checkActivities(false);
        SetWallpaperActivity chooser = Robolectric.buildActivity(SetWallpaperActivity.class, fallback).setup().get();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(chooser).getNextStartedActivity().getAction());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(app.getString(R.string.app_name)));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void rowsOpenSettingsAndTrendingApps() {
        assertEquals(SettingsActivity.class.getName(), tap(R.id.layout_Settings).getComponent().getClassName());
        assertEquals(TrendingAppActivity.class.getName(), tap(R.id.img_trendingApps).getComponent().getClassName());
    }

    @Test
    public void moreAppsOpensTheDeveloperPageOnlyWhenConnected() {
        assertEquals(AppConfig.DEVELOPER_URL, tap(R.id.img_MoreApp).getDataString());
        goOffline();
        assertNull(tap(R.id.img_MoreApp));
        assertEquals("Check Your Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateOpensTheStoreAppElseItsPageOnlyWhenConnected() {
        assertEquals("market://details?id=" + app.getPackageName(), tap(R.id.img_RateApp).getDataString());

        String page = AppConfig.PLAY_STORE_URL + app.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the https page is made resolvable, so with checks on the market intent fails and
        // the fallback page opens.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        shadowOf(app).checkActivities(true);
        assertEquals(page, tap(R.id.img_RateApp).getDataString());

        goOffline();
        // Offline, the tap starts nothing and only shows the toast.
        assertNull(tap(R.id.img_RateApp));
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheShareText() {
        Intent chooser = tap(R.id.img_ShareApp);
        // The share text travels inside a chooser intent, so it is read from EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppConfig.SHARE_TEXT, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
