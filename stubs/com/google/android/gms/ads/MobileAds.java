// A plain stand-in for play-services-ads 19 (Google Mobile Ads), not the real library: no network, no real ads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    private static float appVolume = 1f;

    private MobileAds() {}

    public static void initialize(Context context) {}

    public static void initialize(Context context, String applicationCode) {}

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
