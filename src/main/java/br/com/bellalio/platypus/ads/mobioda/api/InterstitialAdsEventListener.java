package br.com.bellalio.platypus.ads.mobioda.api;

import com.google.android.gms.ads.reward.RewardItem;

/**
 * Events of a full-screen (interstitial or rewarded) provider.
 */
public interface InterstitialAdsEventListener {
    void onRewarded(RewardItem item);

    void onAdsLoaded();

    void onAdsCompleted();

    void onAdsClosed();

    void onAdsFinished();

    void onAdsLeftApplication();

    void onAdsStart(boolean isAudioActive);

    void onAdsTimedOut();

    void onAdsLoadingFailed(AdsProvider adsProvider, Throwable tr, boolean isAdsRequired);
}
