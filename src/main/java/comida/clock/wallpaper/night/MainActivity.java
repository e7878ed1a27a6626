/*
 * Home screen that launches the wallpaper picker, settings and promotion screens, and also rates
 * and shares the app. Tapping set-wallpaper asks the system live-wallpaper chooser to preview
 * MyWallpaperService and falls back to SetWallpaperActivity if no chooser exists. The back key and
 * the exit image both show the AdsGridDialog exit dialog instead of closing. As an
 * AdsLoader.AdsLoadListener, the activity fills a grid of promoted apps when onAdsLoaded delivers
 * a list, and records each tapped entry through the same AdsLoader.
 */
package comida.clock.wallpaper.night;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import comida.clock.wallpaper.night.MitUtils.AdClickTracker;
import comida.clock.wallpaper.night.MitUtils.AdsGridServiceUtils.AdApp;
import comida.clock.wallpaper.night.MitUtils.AdsGridServiceUtils.AdGridAdapter;
import comida.clock.wallpaper.night.MitUtils.AdsGridServiceUtils.ConnectivityReceiver;
import comida.clock.wallpaper.night.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import comida.clock.wallpaper.night.MitUtils.AdsGridServiceUtils.AdsLoader;
import comida.clock.wallpaper.night.MitUtils.AdsGridServiceUtils.AdsGridDialog;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, AdsLoader.AdsLoadListener {
    LinearLayout adsTextLayout;
    GridView adsGrid;
    LinearLayout setWallpaperLayout;
    LinearLayout settingsLayout;
    ImageView trendingAppsImage, moreAppsImage, rateAppImage, exitImage, shareAppImage;
    Activity activity;
    AdsLoader gridAdsManager;
    AdsGridDialog exitDialogHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainactivity);
        // Views are bound before activity is assigned, so bindViews must not rely on that field.
        bindViews();
        activity = MainActivity.this;
        gridAdsManager = new AdsLoader(activity);
        // Shared by the exit image and the back key; both check it for null before showing its
        // dialog.
        exitDialogHelper = new AdsGridDialog(activity);
        gridAdsManager = new AdsLoader(activity);
    }

    private void bindViews() {
        adsTextLayout = findViewById(R.id.layout_adstext);
        adsGrid = findViewById(R.id.ads_gridview);
        setWallpaperLayout = findViewById(R.id.layout_SetWallpaper);
        trendingAppsImage = findViewById(R.id.img_trendingApps);
        settingsLayout = findViewById(R.id.layout_Settings);
        moreAppsImage = findViewById(R.id.img_MoreApp);
        rateAppImage = findViewById(R.id.img_RateApp);
        exitImage = findViewById(R.id.img_Exit);
        shareAppImage = findViewById(R.id.img_ShareApp);
        // Every clickable view routes to the one onClick below, which dispatches on the view id.
        setWallpaperLayout.setOnClickListener(this);
        trendingAppsImage.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        moreAppsImage.setOnClickListener(this);
        rateAppImage.setOnClickListener(this);
        exitImage.setOnClickListener(this);
        shareAppImage.setOnClickListener(this);
    }

    //--------------------------Listeners
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_SetWallpaper:
                try {
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    // The extra names this app's wallpaper service, so the system opens its
                    // preview directly rather than the full wallpaper list.
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, MyWallpaperService.class));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(this, SetWallpaperActivity.class));
                }
                break;
            case R.id.layout_Settings:
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                break;

            case R.id.img_trendingApps:
                startActivity(new Intent(getApplicationContext(), TrendingAppActivity.class));
                break;

            case R.id.img_MoreApp:
                // Opens the other-apps page only while ConnectivityReceiver reports a connection;
                // otherwise a toast is shown.
                if (ConnectivityReceiver.isConnected()) {
                    AdClickTracker.openMoreApps(this);
                } else {
                    Toast.makeText(this, "Check Your Connection", Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.img_RateApp:
                if (ConnectivityReceiver.isConnected()) {
                    try {
                        // Tries the store app's market scheme first. If nothing handles it, the
                        // same listing opens as a web page.
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=comida.clock.wallpaper.night")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=comida.clock.wallpaper.night")));
                    }
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_Exit:
                if (exitDialogHelper != null) {
                    // Same dialog as onBackPressed, so the exit image and the back key behave
                    // alike.
                    exitDialogHelper.showBackAdsDialog();
                }
                break;
            case R.id.img_ShareApp:
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.SHARE_TEXT);
                    // A chooser lets the user pick any app that accepts plain text carrying
                    // AppConfig.SHARE_TEXT.
                    startActivity(Intent.createChooser(shareIntent, "Share"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onBackPressed() {
        if (exitDialogHelper != null) {
            exitDialogHelper.showBackAdsDialog();
        }
    }

    @Override
    public void onAdsLoaded(final ArrayList<AdApp> apps) {
        if (apps != null) {
            adsGrid.setVisibility(View.VISIBLE);
            adsTextLayout.setVisibility(View.VISIBLE);
            AdGridAdapter adapter = new AdGridAdapter(activity, R.layout.ads_griditem, apps);
            adsGrid.setAdapter(adapter);
            adsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
                    // Reads the tapped app from the final apps list captured here, so position
                    // indexes the same list the adapter shows.
                    String packageName = apps.get(position).getPackageName();
                    // The click is recorded with the loader before the app's page is opened.
                    gridAdsManager.trackAdClick(packageName);
                    AdClickTracker.openAppPage(activity, packageName);
                }
            });
        }
    }
}
