package br.com.bellalio.platypus.ads.mobioda.api;

import android.app.Activity;
import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A banner shown in an interstitial slot (or run as an interstitial). Without an AdsEventListener of its own, its load and
 * failure events reach the interstitial listener.
 */
public abstract class InterstitialBannerAdsProvider extends InterstitialAdsProvider {

    @Nullable
    private AdsEventListener adsEventListener;

    public InterstitialBannerAdsProvider(@NotNull String name) {
        super(name);
    }

    public abstract void createAdView(@NotNull Activity activity, @NotNull Function1<? super View, Unit> onViewCreated);

    @Nullable
    public final AdsEventListener getAdsEventListener() {
        if (adsEventListener == null && getInterstitialAdslistener() != null) {
            final InterstitialAdsEventListener listener = getInterstitialAdslistener();
            return new AdsEventListener() {
                @Override
                public void onAdsLoaded() {
                    listener.onAdsLoaded();
                }

                @Override
                public void onAdsFinished() {
                    listener.onAdsFinished();
                }

                @Override
                public void onAdsLoadingFailed(AdsProvider provider, Throwable error, boolean adsNotFound) {
                    listener.onAdsLoadingFailed(provider, error, adsNotFound);
                }
            };
        }
        return adsEventListener;
    }

    public final void setAdsEventListener(@Nullable AdsEventListener adsEventListener) {
        this.adsEventListener = adsEventListener;
    }

    public void onAdsLoadingFailed(@Nullable Throwable error) {
        AdsEventListener listener = getAdsEventListener();
        if (listener != null) {
            listener.onAdsLoadingFailed(this, error, false);
        }
    }
}
