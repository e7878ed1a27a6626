/*
 * Reports whether the device has a usable network, read from the system ConnectivityManager
 * through AppController's instance.
 */
package comida.clock.wallpaper.night.MitUtils.AdsGridServiceUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityReceiver {

    /**
     * True while the active network is connected or still connecting.
     */
    public static boolean isConnected() {
        // Needs AppController's onCreate to have run; before that, getInstance() is null and this
        // line throws.
        ConnectivityManager connectivityManager = (ConnectivityManager) AppController.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
