/*
 * Stores and reads the wallpaper's display settings (clock choice, background, clock size, seconds
 * display and seconds animation) as ints and booleans in one private SharedPreferences file named
 * after the app package. Each setter writes one key with commit(), which saves synchronously, so a
 * getter called afterwards sees the new value. Nothing is cached; every call looks up the
 * preferences file again.
 */
package comida.clock.wallpaper.night.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    /**
     * Key strings for the stored values; renaming one leaves earlier saved values under the old
     * key, so getters fall back to their defaults.
     */
    private static String clockPref = "clock_pref";
    private static String backgroundPref = "backgound_pref";
    private static String clockSizePref = "clock_size_pref";
    private static String showSecondPref = "show_second_pref";
    private static String secondAnimationPref = "second_animation_pref";


    public static void setClockPref(Context context, int clock) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        prefs.edit().putInt(clockPref, clock).commit();
    }

    public static int getClockPref(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        // Returns 0 when nothing was saved; the background getter uses the same default.
        return prefs.getInt(clockPref, 0);
    }

    public static void setBackgroundPref(Context context, int background) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        prefs.edit().putInt(backgroundPref, background).commit();
    }

    public static int getBackgroundPref(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        return prefs.getInt(backgroundPref, 0);
    }

    public static void setClockSizePref(Context context, int size) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        prefs.edit().putInt(clockSizePref, size).commit();
    }

    public static int getClockSizePref(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        // Defaults to 30 when no size was saved, unlike the other int settings, which default to
        // 0.
        return prefs.getInt(clockSizePref, 30);
    }

    public static void setShowSecondPref(Context context, boolean showSecond) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        prefs.edit().putBoolean(showSecondPref, showSecond).commit();
    }

    public static boolean getShowSecondPref(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        // Both boolean settings default to true, so seconds are shown and animated until false is
        // stored.
        return prefs.getBoolean(showSecondPref, true);
    }

    public static void setSecondAnimationPref(Context context, boolean secondAnimation) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        prefs.edit().putBoolean(secondAnimationPref, secondAnimation).commit();
    }

    public static boolean getSecondAnimationPref(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        return prefs.getBoolean(secondAnimationPref, true);
    }
}
