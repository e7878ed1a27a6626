/*
 * Lets the user pick a clock face from a grid of dial bitmaps and saves the chosen position as the
 * clock preference before moving to SettingsActivity. Dials come from the shared
 * AppConfig.loadedClockFaces list when it is already filled. Otherwise ClockLoadTask reads them on
 * a worker thread, shows them, and seeds that list for later visits. Both back paths show a loaded
 * interstitial first, and its close callback performs the move to settings. When no ad is ready,
 * they move to settings at once.
 */
package comida.clock.wallpaper.night;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import comida.clock.wallpaper.night.MitUtils.assetloader.WallpaperBitmapProvider;
import comida.clock.wallpaper.night.util.AppPreferences;

import java.util.ArrayList;

public class ClockSelectionActivity extends Activity implements View.OnClickListener {
    GridView clockGrid;
    Button backButton;
    WallpaperBitmapProvider bitmapSource;
    /**
     * Read once in onCreate; screenHeight sets the height of each dial cell.
     */
    int screenWidth;
    int screenHeight;
    AdView adView;
    private Context context;
    /**
     * Given an ad unit, a listener and a load request only when R.bool.isAdVisible is true;
     * otherwise isLoaded stays false and back navigation skips the ad.
     */
    private InterstitialAd interstitialAd;

    //------------------Method for interstitial ad
    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build());
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Requesting the no-title feature must happen before setContentView, so this order is
        // required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.clockselectionactivity);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Activity context used for intents and preferences from inside the listeners.
        context = ClockSelectionActivity.this;
        bindViews();
        // Created before the load task starts, because the task's worker thread calls getDial on
        // it.
        bitmapSource = new WallpaperBitmapProvider(this);
        // An empty shared list means the dials have not been loaded in this process yet; a filled
        // one is shown at once with no progress dialog.
        if (AppConfig.loadedClockFaces.size() == 0) {
            new ClockLoadTask().execute();
        } else {
            ClockAdapter adapter = new ClockAdapter(getApplicationContext(), AppConfig.loadedClockFaces);
            clockGrid.setAdapter(adapter);
        }
        setupGridListener();

        // The banner is shown and requested only while a network is connected or connecting.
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
     * Returns false when there is no active network, and true while it is connected or connecting.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private void bindViews() {
        adView = findViewById(R.id.adView);
        clockGrid = findViewById(R.id.gvClock);
        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
    }

    private void setupGridListener() {
        clockGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Saves the grid position as the chosen clock. Loading stops at the first failure,
                // so position i is always the dial from getDial(i); for example, the first cell
                // saves 0.
                AppPreferences.setClockPref(context, i);
                startActivity(new Intent(context, SettingsActivity.class));
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //--------------------------Listeners
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack: {
                // Showing a ready ad hands navigation to onAdClosed. Otherwise the user goes to
                // settings directly, and this activity finishes so back does not return to it.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(context, SettingsActivity.class));
                    finish();
                }
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded())
            interstitialAd.show();
        else {
            startActivity(new Intent(context, SettingsActivity.class));
            finish();
        }
    }

    //--------------------------Adapter class for clock faces adapter
    public class ClockAdapter extends BaseAdapter {
        ArrayList<Bitmap> bitmaps;
        Context context;
        private LayoutInflater inflater = null;

        public ClockAdapter(Context c, ArrayList<Bitmap> bitmapList) {
            bitmaps = bitmapList;
            context = c;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return bitmaps.size();
        }

        /**
         * Positions, not bitmaps, are returned, since the selection is stored as an index.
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
                // Cells fill the column width and are a quarter of the screen tall, for example
                // 480 px on a 1920 px screen, with 20 px padding on every side.
                imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.FILL_PARENT, (screenHeight) / 4));
                imageView.setPadding(20, 20, 20, 20);
            } else {
                // A recycled view keeps its size and padding; only its bitmap changes below.
                imageView = (ImageView) convertView;
            }

            Bitmap bm = bitmaps.get(position);
            if (bm != null) {
                // Binds a quarter-size copy, so a 1000x1000 dial becomes 250x250. A null entry
                // leaves the recycled view's earlier image.
                Bitmap temp = Bitmap.createScaledBitmap(bm, bm.getWidth() / 4, bm.getHeight() / 4, true);
                imageView.setImageBitmap(temp);
            }
            return imageView;
        }
    }

    //--------------------------AsyncTask for loading clock images

    private class ClockLoadTask extends AsyncTask {

        /**
         * Created in onPreExecute and dismissed in showBitmaps once the dials are on screen.
         */
        private ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object... object) {
            // Executes on a worker thread; the result is delivered to onPostExecute on the main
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
            progressDialog = new ProgressDialog(ClockSelectionActivity.this);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            // The dialog cannot be cancelled by the back key or an outside tap, so it blocks the
            // screen until loading ends.
            progressDialog.setCanceledOnTouchOutside(false);

        }

        protected ArrayList<Bitmap> loadBitmaps(Object... params) {
            ArrayList<Bitmap> loaded = new ArrayList<>();
            // Reads dial indices 0 to 7. The first exception ends the loop, and dials read before
            // it are kept, so list positions stay contiguous.
            for (int i = 0; i < 8; i++) {
                try {
                    Bitmap bitmap = bitmapSource.getDial(i);
                    loaded.add(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }

            // This task's own list is returned, so showBitmaps never gets null from this path and
            // hands the list to the shared one on the main thread.
            return loaded;
        }

        protected void showBitmaps(ArrayList<Bitmap> bitmaps) {
            if (bitmaps != null) {
                // Filled once, so a second task started by a recreated activity adds no copies.
                if (AppConfig.loadedClockFaces.size() == 0)
                    AppConfig.loadedClockFaces.addAll(bitmaps);
                // Binds this task's list, which holds the same dials as the shared list whenever
                // the shared list was empty when it was filled here.
                ClockAdapter adapter = new ClockAdapter(getApplicationContext(), bitmaps);
                clockGrid.setAdapter(adapter);
            } else {
                Toast.makeText(ClockSelectionActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
            // Dismisses only a dialog that is still showing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
