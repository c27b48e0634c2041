package br.com.bellalio.platypus.ads.mobioda.api;

/**
 * Events of a banner provider, reported to the controller showing it.
 */
public interface AdsEventListener {
    void onAdsLoaded();

    void onAdsFinished();

    void onAdsLoadingFailed(AdsProvider provider, Throwable error, boolean adsNotFound);
}
