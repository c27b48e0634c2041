package br.com.bellalio.platypus.ads.mobioda.api;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A full-screen provider: created for an activity, then loaded and shown.
 */
public abstract class InterstitialAdsProvider extends AdsProvider {

    private Activity activity;
    @Nullable
    private InterstitialAdsEventListener interstitialAdslistener;

    public InterstitialAdsProvider(@NotNull String name) {
        super(name);
    }

    public void createInterstitial(@NotNull Activity activity) {
        this.activity = activity;
    }

    @NotNull
    public final Activity getActivity() {
        if (activity == null) {
            throw new IllegalStateException("createInterstitial was not called");
        }
        return activity;
    }

    @Nullable
    public final InterstitialAdsEventListener getInterstitialAdslistener() {
        return interstitialAdslistener;
    }

    public final void setInterstitialAdslistener(@Nullable InterstitialAdsEventListener listener) {
        this.interstitialAdslistener = listener;
    }

    public void showAd() {
    }
}
