/*
 * Reads two string resources through the held context on every call; nothing is cached.
 */
package comida.clock.wallpaper.night.MitUtils;

import android.content.Context;

import comida.clock.wallpaper.night.R;

/**
 * The project's own settings: the key the pictures under assets/ are encrypted with, and the ad
 * service's base URL. Both are string resources.
 */
public class LoadMakSekure {
    Context context;

    /**
     * The context is kept for the object's whole lifetime, so it must live at least as long as
     * this object.
     */
    public LoadMakSekure(Context context) {
        this.context = context;
    }

    /**
     * The AES key of the encrypted assets; 16 bytes.
     */
    public String assetKey() {
        return context.getString(R.string.asset_key);
    }

    /**
     * The ad service's base URL; it ends with "/", as endpoint paths are appended to it.
     */
    public String MitAdsService() {
        return context.getString(R.string.ads_service_url);
    }
}
