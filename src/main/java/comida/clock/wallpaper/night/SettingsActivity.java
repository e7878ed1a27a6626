/*
 * Shows the wallpaper settings screen and writes each choice straight to AppPreferences, where the
 * running wallpaper picks it up on its next frame. onCreate sets up a fullscreen layout, binds
 * views with their current values, loads a banner ad when a network is up and, if the isAdVisible
 * resource is true, an interstitial. Back navigation shows the interstitial when one is loaded and
 * otherwise finishes; closing the interstitial also finishes the screen. The background and clock
 * style rows open separate selection screens and close this one, while the two second-hand rows
 * toggle booleans in place.
 */
package comida.clock.wallpaper.night;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import comida.clock.wallpaper.night.MitUtils.assetloader.WallpaperBitmapProvider;
import comida.clock.wallpaper.night.util.AppPreferences;
import comida.clock.wallpaper.night.util.CheckableRelativeLayout;
import comida.clock.wallpaper.night.util.FontLoader;

public class SettingsActivity extends Activity implements
        View.OnClickListener {

    CheckableRelativeLayout backgroundLayout;
    CheckableRelativeLayout clockStyleLayout;
    CheckableRelativeLayout sizeLayout;
    CheckableRelativeLayout showSecondLayout;
    CheckableRelativeLayout secondAnimationLayout;
    ImageView backButton, backgroundPreview, showSecondIcon, secondAnimationIcon, clockStylePreview;
    SeekBar sizeSeekBar;
    AdView adView;
    private Context context;
    private InterstitialAd interstitialAd;
    WallpaperBitmapProvider imageLoader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this step must stay ahead of
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.settingsactivity);
        // imageLoader and context are set before bindViews because it uses both for the previews
        // and the typeface.
        imageLoader = new WallpaperBitmapProvider(this);
        context = this;
        bindViews();
        // The banner is shown and requested only when a connection is active or connecting;
        // otherwise it keeps its layout visibility.
        if (isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(new AdRequest.Builder().build());
        }
        interstitialAd = new InterstitialAd(this);
        // When this flag is false no ad unit is set and nothing is loaded, so isLoaded stays false
        // and back presses simply finish.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd.setAdUnitId(getString(R.string.INTRESTITIAL_AD_PUB_ID));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    // Finishing here makes the ad the last step of leaving the screen; a new ad is
                    // then requested.
                    finish();
                    loadInterstitial();
                }
            });
            loadInterstitial();
        }
    }

    /**
     * Builds a new request on each call; it runs once at start and again after each ad is closed.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which is reported as unavailable.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private void bindViews() {
        this.backButton = findViewById(R.id.btnBack);
        adView = findViewById(R.id.adView);
        clockStyleLayout = findViewById(R.id.layoutClockStyle);
        backgroundLayout = findViewById(R.id.layoutBackground);
        sizeLayout = findViewById(R.id.layoutSize);
        showSecondLayout = findViewById(R.id.layoutShowSecond);
        secondAnimationLayout = findViewById(R.id.layoutSecondAnimation);
        clockStylePreview = findViewById(R.id.imageClockStyle);
        backgroundPreview = findViewById(R.id.imagebackground);
        backButton.setOnClickListener(this);
        clockStyleLayout.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);
        sizeLayout.setOnClickListener(this);
        showSecondLayout.setOnClickListener(this);
        secondAnimationLayout.setOnClickListener(this);
        Typeface face = FontLoader.loadTypeface(context);
        ((TextView) findViewById(R.id.txtActionBarTitle)).setTypeface(face);
        ((TextView) findViewById(R.id.txtClockStyle)).setTypeface(face);
        ((TextView) findViewById(R.id.txtClockStyle1)).setTypeface(face);
        ((TextView) findViewById(R.id.txtBackground)).setTypeface(face);
        ((TextView) findViewById(R.id.txtBackground1)).setTypeface(face);
        ((TextView) findViewById(R.id.txtSize)).setTypeface(face);
        ((TextView) findViewById(R.id.txtSize1)).setTypeface(face);
        ((TextView) findViewById(R.id.txtSmall)).setTypeface(face);
        ((TextView) findViewById(R.id.txtLarge)).setTypeface(face);
        ((TextView) findViewById(R.id.txtShowSecond)).setTypeface(face);
        ((TextView) findViewById(R.id.txtShowSecond1)).setTypeface(face);
        ((TextView) findViewById(R.id.txtSecondAnimation)).setTypeface(face);
        ((TextView) findViewById(R.id.txtSecondAnimation1)).setTypeface(face);
        sizeSeekBar = findViewById(R.id.seekBar1);
        // The saved size is restored before the listener is attached, so this initial value is not
        // written back.
        sizeSeekBar.setProgress(AppPreferences.getClockSizePref(context));
        // Caps the size at 60; the wallpaper turns each step into 3 dp above a 160 dp base.
        sizeSeekBar.setMax(60);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Saves on every change, whether or not the user made it, since fromUser is
                // ignored; the wallpaper sees the new size next frame and rescales the hands.
                AppPreferences.setClockSizePref(context, progress);
            }
        });
        showSecondIcon = findViewById(R.id.imgShowSecond);
        secondAnimationIcon = findViewById(R.id.imgSecondAnimation);
        // Icons mirror the stored booleans; onClick keeps them in step when a row is toggled.
        if (AppPreferences.getShowSecondPref(context)) {
            showSecondIcon.setImageResource(R.drawable.check);
        } else {
            showSecondIcon.setImageResource(R.drawable.uncheck);
        }
        if (AppPreferences.getSecondAnimationPref(context)) {
            secondAnimationIcon.setImageResource(R.drawable.check);
        } else {
            secondAnimationIcon.setImageResource(R.drawable.uncheck);
        }

        // Previews use the same provider and preference ids as the wallpaper, so they show the
        // background and dial it will draw.
        backgroundPreview.setImageBitmap(imageLoader.getBackground(AppPreferences.getBackgroundPref(context)));
        clockStylePreview.setImageBitmap(imageLoader.getDial(AppPreferences.getClockPref(context)));
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back button: show the ad if ready and let its close handler finish,
        // otherwise finish now.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    finish();
                }
                break;
            case R.id.layoutBackground:
                // This screen finishes after starting the selection screen, so it is not left on
                // the back stack.
                Intent goToBackgroundSelection = new Intent(context, BackgroundSelectionActivity.class);
                startActivity(goToBackgroundSelection);
                finish();
                break;
            case R.id.layoutClockStyle:
                Intent goToClockSelection = new Intent(context, ClockSelectionActivity.class);
                startActivity(goToClockSelection);
                finish();
                break;
            case R.id.layoutSecondAnimation:
                // Flips the stored value and the icon; the wallpaper reads it every frame to
                // choose smooth or stepped seconds and its redraw delay.
                if (AppPreferences.getSecondAnimationPref(context)) {
                    AppPreferences.setSecondAnimationPref(context, false);
                    secondAnimationIcon.setImageResource(R.drawable.uncheck);
                } else {
                    AppPreferences.setSecondAnimationPref(context, true);
                    secondAnimationIcon.setImageResource(R.drawable.check);
                }
                break;
            case R.id.layoutShowSecond:
                // Turning this off makes the wallpaper skip drawing the second hand.
                if (AppPreferences.getShowSecondPref(context)) {
                    AppPreferences.setShowSecondPref(context, false);
                    showSecondIcon.setImageResource(R.drawable.uncheck);
                } else {
                    AppPreferences.setShowSecondPref(context, true);
                    showSecondIcon.setImageResource(R.drawable.check);
                }
                break;
            // Other ids, including the size row, need no action here; size changes go through the
            // seek bar.
            default:
                break;
        }
    }
}
