/*
 * Sends the user to a store listing. The developer page opens through a plain view intent. One
 * app's page opens through the store app's market scheme, with an https fallback. onAdClicked only
 * forwards to openAppPage, and nothing here counts clicks.
 */
package comida.clock.wallpaper.night.MitUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import comida.clock.wallpaper.night.AppConfig;

/**
 * Opens store pages for the promoted apps and the developer.
 */
public class AdClickTracker {

    public static void openMoreApps(Activity activity) {
        // There is no fallback here: if nothing handles the developer URL, startActivity throws
        // ActivityNotFoundException to the caller.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.DEVELOPER_URL)));
    }

    public static void onAdClicked(Activity activity, String packageName) {
        openAppPage(activity, packageName);
    }

    /**
     * Tries the store app through the market scheme first; if no app handles it, the https
     * store page opens instead.
     */
    public static void openAppPage(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.PLAY_STORE_URL + packageName)));
        }
    }
}
