// A plain stand-in for Facebook Audience Network (com.facebook.ads), not the real library: no network, no real ads.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd {
    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        handler.post(() -> {
            if (!(listener instanceof RewardedVideoAdListener)) return;
            RewardedVideoAdListener l = (RewardedVideoAdListener) listener;
            l.onLoggingImpression(this);
            l.onRewardedVideoCompleted();
            l.onRewardedVideoClosed();
        });
        return true;
    }
}
