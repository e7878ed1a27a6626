/*
 * Reuses AdsGridDialog's fetch and parsing but overrides showAdsGrid, so the parsed apps go to the
 * building activity's onAdsLoaded rather than into a dialog. Clicks are reported through the
 * inherited sendClickCount.
 */
package comida.clock.wallpaper.night.MitUtils.AdsGridServiceUtils;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Fetches the promoted apps as soon as it is built, through AdsGridDialog's request and parsing,
 * and hands them to the activity that built it instead of showing them in a dialog.
 */
public class AdsLoader extends AdsGridDialog {
    private AdsLoadListener listener;

    public interface AdsLoadListener {
        /**
         * Gets null where the answer lists no apps. Where the service fails it is not called, as
         * AdsGridDialog's request only logs its errors.
         */
        void onAdsLoaded(ArrayList<AdApp> apps);
    }

    /**
     * The activity must implement AdsLoadListener.
     */
    public AdsLoader(Activity act) {
        super(act);
        // Throws ClassCastException when the activity does not implement AdsLoadListener.
        listener = (AdsLoadListener) act;
        // Offline, nothing is fetched and onAdsLoaded never runs.
        if (ConnectivityReceiver.isConnected()) {
            adsItems = new ArrayList<>();
            fetchGridAds();
        }
    }

    public void trackAdClick(String packageName) {
        sendClickCount(packageName);
    }

    @Override
    void showAdsGrid() {
        // An empty list becomes null, so listeners only need a null check.
        listener.onAdsLoaded(adsItems.size() > 0 ? adsItems : null);
    }
}
