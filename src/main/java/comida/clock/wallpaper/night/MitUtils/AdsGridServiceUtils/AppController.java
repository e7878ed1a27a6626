/*
 * An Application subclass that publishes itself as a static singleton in onCreate. It lazily owns
 * the one Volley RequestQueue used for icons and ad-service requests.
 */
package comida.clock.wallpaper.night.MitUtils.AdsGridServiceUtils;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's Application: one Volley queue for every request to the ad service.
 */
public class AppController extends Application {
    private static AppController instance;
    private RequestQueue requestQueue;

    public static synchronized AppController getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The queue is made on first use.
     */
    public <T> void addToRequestQueue(Request<T> request) {
        if (requestQueue == null) {
            // Built from the application context, so the queue holds no activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }
}
