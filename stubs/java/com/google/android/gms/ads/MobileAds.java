// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here. It serves no
// real ad: every load succeeds at once, and a shown ad runs through its events straight away.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
