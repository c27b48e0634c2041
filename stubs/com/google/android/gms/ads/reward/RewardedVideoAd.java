// A plain stand-in for play-services-ads 19 (Google Mobile Ads), not the real library: no network, no real ads.
// The video "plays" at once on show(): opened, started, completed, rewarded (1 "reward"), closed.
// An empty ad unit id fails to load with ERROR_CODE_INVALID_REQUEST.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

public final class RewardedVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        load(adUnitId);
    }

    public void loadAd(String adUnitId, PublisherAdRequest request) {
        load(adUnitId);
    }

    private void load(String adUnitId) {
        handler.post(() -> {
            if (listener == null) return;
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }
            loaded = true;
            listener.onRewardedVideoAdLoaded();
        });
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        handler.post(() -> {
            if (listener == null) return;
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewardedVideoCompleted();
            listener.onRewarded(new RewardItem() {
                @Override
                public String getType() {
                    return "reward";
                }

                @Override
                public int getAmount() {
                    return 1;
                }

                @Override
                public String toString() {
                    return "1 reward";
                }
            });
            listener.onRewardedVideoAdClosed();
        });
    }
}
