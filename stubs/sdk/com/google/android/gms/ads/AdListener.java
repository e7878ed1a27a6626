/*
 * Only the loaded and closed callbacks exist here; the SDK's AdListener also has onAdFailedToLoad
 * and onAdOpened.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's AdListener (the SDK is not served).
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
