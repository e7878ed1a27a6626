/*
 * Building the AdsLoader in onCreate starts the fetch. The apps arrive later through onAdsLoaded,
 * which fills the grid and wires each tap to click counting and the store page.
 */
package comida.clock.wallpaper.night.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import comida.clock.wallpaper.night.MitUtils.AdClickTracker;
import comida.clock.wallpaper.night.R;

import java.util.ArrayList;

/**
 * Shows the promoted apps in a grid; a tap counts the click and opens the app's store page.
 */
public class TrendingAppActivity extends Activity implements AdsLoader.AdsLoadListener {
    GridView adsGrid;
    AdsLoader adsLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trendingappactivity);
        adsGrid = findViewById(R.id.ads_gridview);
        adsLoader = new AdsLoader(this);
    }

    @Override
    public void onAdsLoaded(final ArrayList<AdApp> apps) {
        // Null means no apps, so the grid gets no adapter and stays empty.
        if (apps != null) {
            adsGrid.setAdapter(new AdGridAdapter(this, R.layout.ads_griditem, apps));
            adsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                    // The adapter was built on this same list, so a grid position indexes it
                    // directly; position 2 is the third app.
                    String packageName = apps.get(position).getPackageName();
                    adsLoader.trackAdClick(packageName);
                    AdClickTracker.openAppPage(TrendingAppActivity.this, packageName);
                }
            });
        }
    }
}
