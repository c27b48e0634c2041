// A plain stand-in for play-services-ads 19 (Google Mobile Ads), not the real library: no network, no real ads.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.InterstitialLoader;

public final class PublisherInterstitialAd extends InterstitialLoader {
    public PublisherInterstitialAd(Context context) {
    }

    public void loadAd(PublisherAdRequest request) {
        load();
    }
}
