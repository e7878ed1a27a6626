/*
 * Collects app-wide constants and static state: store and share strings derived from the package
 * name, plus two process-wide bitmap lists.
 */
package comida.clock.wallpaper.night;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class AppConfig {
    public static final String PACKAGE_NAME = "comida.clock.wallpaper.night";
    public static String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";
    public static String DEVELOPER_URL = "https://play.google.com/store/apps/developer?id=ExampleStudio";
    /**
     * Built once when the class loads, so later writes to PLAY_STORE_URL do not change it.
     */
    public static String SHARE_TEXT = "Created via - " + PLAY_STORE_URL + PACKAGE_NAME;

    public static ArrayList<Bitmap> loadedBackgrounds = new ArrayList<>();
    public static ArrayList<Bitmap> loadedClockFaces = new ArrayList<>();
    public static final boolean ENABLED = true;
}
