/*
 * Stand-in for the ad service's listener (see AdView here); the base does nothing.
 */
package com.google.android.gms.ads;

public class AdListener {
    /** The ad was closed. */
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
