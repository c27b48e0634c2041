// A plain stand-in for Facebook Audience Network (com.facebook.ads), not the real library: no network, no real ads.
// Full-screen ads load at once (an empty placement id gives NO_FILL); show() opens, completes and closes.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class FullScreenAd implements Ad {
    final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    AdListener listener;
    boolean loaded;

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void loadAd() {
        handler.post(() -> {
            if (listener == null) return;
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(this, AdError.NO_FILL);
                return;
            }
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    @Override
    public void destroy() {
        listener = null;
    }
}
