/*
 * Stand-in for the ad service's rewarded video listener (see AdView here).
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    /** The video ran to its end. */
    void onRewardedVideoCompleted();

    void onRewarded(RewardItem item);

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    /** The video was closed. */
    void onRewardedVideoAdClosed();

    void onRewardedVideoAdLeftApplication();
}
