/*
 * Stand-in for the ad service's reward (see AdView here).
 */
package com.google.android.gms.ads.reward;

/**
 * Has none of the real reward's getType or getAmount.
 */
public interface RewardItem {
}
