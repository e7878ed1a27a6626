/*
 * Creates a Typeface from the ebrima.ttf file in the app's assets; each call builds a new
 * instance.
 */
package comida.clock.wallpaper.night.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {
    public static Typeface loadTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "ebrima.ttf");
    }
}
