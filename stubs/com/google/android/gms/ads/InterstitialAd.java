/*
 * Stand-in for the ad service's full-screen ad (see AdView here): every load fills at once with a
 * blank ad; showing uses it up and reports at once that it was closed. No network, no timers.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        // Ready at once here, while the real ad loads over the network, may fail, and then calls
        // onAdLoaded.
        loaded = true;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Whether an ad is ready. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the ready ad. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        if (listener != null) listener.onAdClosed();
    }
}
