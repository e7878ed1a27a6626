/*
 * Starts the live wallpaper chooser, shows a long toast naming this app so the user knows which
 * entry to pick, and finishes at once.
 */
package comida.clock.wallpaper.night;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * MainActivity's fallback where no activity handles the live wallpaper preview: opens the
 * system's live wallpaper chooser, where the user picks this wallpaper, and closes.
 */
public class SetWallpaperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
        Toast.makeText(this, "Choose " + getString(R.string.app_name) + " in the list", Toast.LENGTH_LONG).show();
        // Finishing straight away keeps this empty screen out of the back stack.
        finish();
    }
}
