/*
 * Stand-in for the ad service's rewarded video (see AdView here): every load fills at once with a
 * blank video; showing uses it up and reports at once that it ran to its end and closed.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = true;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Whether a video is ready. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the ready video. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        if (listener != null) {
            // Unlike the real video, this never calls onRewarded, onRewardedVideoAdLoaded,
            // onRewardedVideoAdOpened or onRewardedVideoStarted.
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoAdClosed();
        }
    }
}
