/*
 * Lets the user pick a wallpaper background from a grid of bitmaps, stores the chosen grid
 * position as a preference, and then returns to SettingsActivity. onCreate fills the grid from the
 * shared AppConfig.loadedBackgrounds list when it already holds bitmaps. Otherwise it runs
 * BackgroundLoadTask, which reads the bitmaps off the main thread and seeds that list so later
 * visits skip loading. Leaving by the back button or the back key first shows an interstitial ad
 * if one has loaded. The ad's close callback then makes the same move to SettingsActivity.
 */
package comida.clock.wallpaper.night;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import comida.clock.wallpaper.night.MitUtils.assetloader.WallpaperBitmapProvider;
import comida.clock.wallpaper.night.util.AppPreferences;
import comida.clock.wallpaper.night.util.FontLoader;

import java.util.ArrayList;

public class BackgroundSelectionActivity extends Activity implements View.OnClickListener {

    GridView backgroundGrid;
    WallpaperBitmapProvider bitmapSource;
    /**
     * Read once in onCreate from the display metrics; screenHeight sets the height of each grid
     * cell.
     */
    int screenWidth, screenHeight;
    Button backButton;
    AdView adView;
    private Context context;
    /**
     * Created in every onCreate, but it gets an ad unit, a listener and a load request only when
     * R.bool.isAdVisible is true. Otherwise isLoaded stays false and both back paths go straight
     * to settings.
     */
    private InterstitialAd interstitialAd;

    //--------------------------Method for Interstitial ad
    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build());
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Window features must be requested before setContentView, which is why these two calls
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.backgroundselectionactivity);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Kept as the activity context for intents, the font loader and the ad listener.
        context = BackgroundSelectionActivity.this;
        // Created before any load task starts, so the worker thread in BackgroundLoadTask can read
        // from it.
        bitmapSource = new WallpaperBitmapProvider(this);
        bindViews();
        // An empty shared list means no earlier visit in this process has loaded backgrounds, so
        // the task loads them; otherwise the cached bitmaps are shown at once.
        if (AppConfig.loadedBackgrounds.size() == 0)
            new BackgroundLoadTask().execute();
        else {
            BackgroundAdapter adapter = new BackgroundAdapter(getApplicationContext(), AppConfig.loadedBackgrounds);
            backgroundGrid.setAdapter(adapter);
        }
        // The click listener is set whether or not loading has finished; cells become clickable
        // once an adapter is in place.
        setupGridListener();
        // The banner is made visible and requested only when a network is connected or connecting.
        if (isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(new AdRequest.Builder().build());
        }
        interstitialAd = new InterstitialAd(this);
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd.setAdUnitId(getString(R.string.INTRESTITIAL_AD_PUB_ID));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                // Runs after the user dismisses the interstitial and completes the navigation that
                // onClick or onBackPressed deferred by showing the ad.
                @Override
                public void onAdClosed() {
                    startActivity(new Intent(context, SettingsActivity.class));
                    finish();
                    loadInterstitialAd();
                }
            });
            loadInterstitialAd();
        }
    }

    /**
     * True when an active network exists and is connected or connecting; no active network gives
     * false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private void bindViews() {
        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        adView = findViewById(R.id.adView);
        backgroundGrid = findViewById(R.id.gvBackground);
        Typeface tf = FontLoader.loadTypeface(context);
        ((TextView) findViewById(R.id.txtActionBarTitle)).setTypeface(tf);
    }

    private void setupGridListener() {
        backgroundGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid position is stored as the selection. Loading stops at the first failed
                // index, so position i holds the bitmap read by getBackground(i); for example,
                // tapping the third cell stores 2.
                AppPreferences.setBackgroundPref(context, i);
                startActivity(new Intent(context, SettingsActivity.class));
                finish();
            }
        });
    }

    //--------------------------Listeners
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // With an ad ready, showing it defers navigation to onAdClosed. Without one, the
                // user goes straight to settings, and this activity finishes so it does not stay
                // on the back stack.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(context, SettingsActivity.class));
                    finish();
                }
                break;
        }
    }

    /**
     * Does not call super, so the back key follows the same ad-then-settings path as the back
     * button.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded())
            interstitialAd.show();
        else {
            startActivity(new Intent(context, SettingsActivity.class));
            finish();
        }
    }

    //--------------------------Adapter class for Background adapter
    public class BackgroundAdapter extends BaseAdapter {
        ArrayList<Bitmap> bitmaps;
        Context context;
        private LayoutInflater inflater = null;

        public BackgroundAdapter(Context c, ArrayList<Bitmap> bitmapList) {
            bitmaps = bitmapList;
            context = c;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return bitmaps.size();
        }

        /**
         * Returns the position itself rather than the bitmap, because selection works from
         * positions only.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null) {
                imageView = new ImageView(getApplicationContext());
                // Each cell spans the column width and half the screen height, for example 960 px
                // on a screen 1920 px tall; FIT_XY stretches the image to fill it.
                imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.FILL_PARENT, (screenHeight) / 2));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setPadding(2, 2, 2, 2);
            } else {
                // A recycled view is already sized and styled, so only its image is replaced.
                imageView = (ImageView) convertView;
            }
            Bitmap bm = bitmaps.get(position);
            if (bm != null) {
                // Each bind makes a half-size copy, so 1080x1920 becomes 540x960. A null entry
                // leaves the recycled view's previous image in place.
                Bitmap temp = Bitmap.createScaledBitmap(bm, bm.getWidth() / 2, bm.getHeight() / 2, true);
                imageView.setImageBitmap(temp);
            }
            return imageView;
        }
    }

    //--------------------------AsyncTask for loading Backgrounds

    private class BackgroundLoadTask extends AsyncTask {
        /**
         * Shown from onPreExecute until showBitmaps dismisses it.
         */
        private ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object... object) {
            // Runs on a worker thread; the list it returns reaches onPostExecute on the main
            // thread.
            return loadBitmaps(object);
        }

        @Override
        protected void onPostExecute(Object values) {
            showBitmaps((ArrayList<Bitmap>) values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(BackgroundSelectionActivity.this);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.show();
            // Neither the back key nor an outside tap can close the dialog, so the grid stays
            // blocked until loading finishes.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        protected ArrayList<Bitmap> loadBitmaps(Object... params) {
            ArrayList<Bitmap> loaded = new ArrayList<>();
            // Tries indices 0 to 19. The first exception stops the loop, and bitmaps already added
            // stay in the list.
            for (int i = 0; i < 20; i++) {
                try {
                    // Whatever the provider returns is added, including null, and getView skips
                    // null entries when binding.
                    Bitmap bitmap = bitmapSource.getBackground(i);
                    loaded.add(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            // Returns this task's own list, never null, so an empty list gives an empty grid.
            // showBitmaps hands it to the shared list on the main thread.
            return loaded;
        }

        protected void showBitmaps(ArrayList<Bitmap> bitmaps) {
            if (bitmaps != null) {
                // Filled once, so a second task started by a recreated activity adds no copies.
                if (AppConfig.loadedBackgrounds.size() == 0)
                    AppConfig.loadedBackgrounds.addAll(bitmaps);
                // The adapter gets this task's list, which holds the same bitmaps as the shared
                // list whenever that list was empty before.
                BackgroundAdapter adapter = new BackgroundAdapter(getApplicationContext(), bitmaps);
                backgroundGrid.setAdapter(adapter);
            } else {
                Toast.makeText(BackgroundSelectionActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
            // Guarded so a dialog that is not showing is not dismissed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
