/*
 * Stand-in for the Google Mobile Ads SDK, not the real SDK: only the members this app calls.
 * Nothing is loaded from a network; every ad request ends in "no fill" (LoadAdError code 3).
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
