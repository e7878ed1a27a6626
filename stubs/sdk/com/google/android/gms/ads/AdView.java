package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner (the SDK is not served): a plain view that the layouts place;
 * loading reaches no network and shows nothing.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing, while the SDK's banner fetches and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
