/*
 * Stand-in for the ad service's entry point (see AdView here).
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    /** Initialises the service: nothing to do here. */
    public static void initialize(Context context, String appId) {
    }

    /** The rewarded video ad. */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // Returns a new object on each call here, while the real service hands back one shared
        // instance.
        return new RewardedVideoAd();
    }
}
