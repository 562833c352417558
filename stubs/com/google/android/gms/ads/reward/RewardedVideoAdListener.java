/*
 * Stand-in for the ad service's rewarded video listener (see AdView here).
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    /** The video ran to its end. */
    void p();

    void onRewarded(RewardItem item);

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void k();

    void l();

    void m();

    /** The video was closed. */
    void n();

    void o();
}
