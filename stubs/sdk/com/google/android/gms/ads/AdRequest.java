package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's AdRequest (the SDK is not served): a request carries nothing, as the
 * stand-in reaches no network.
 */
public class AdRequest {

    public static class Builder {
        /**
         * The device ID is ignored, unlike the SDK, whose builder records it as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
