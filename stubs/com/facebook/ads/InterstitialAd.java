// A plain stand-in for Facebook Audience Network (com.facebook.ads), not the real library: no network, no real ads.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        handler.post(() -> {
            if (!(listener instanceof InterstitialAdListener)) return;
            InterstitialAdListener l = (InterstitialAdListener) listener;
            l.onInterstitialDisplayed(this);
            l.onLoggingImpression(this);
            l.onInterstitialDismissed(this);
        });
        return true;
    }
}
