// A plain stand-in for play-services-ads 19 (Google Mobile Ads), not the real library: no network, no real ads.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd extends InterstitialLoader {
    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
        load();
    }
}
