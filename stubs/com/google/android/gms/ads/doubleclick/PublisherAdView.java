// A plain stand-in for play-services-ads 19 (Google Mobile Ads), not the real library: no network, no real ads.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.BaseAdView;

public final class PublisherAdView extends BaseAdView {
    public PublisherAdView(Context context) {
        super(context);
    }

    public void loadAd(PublisherAdRequest request) {
        load();
    }
}
