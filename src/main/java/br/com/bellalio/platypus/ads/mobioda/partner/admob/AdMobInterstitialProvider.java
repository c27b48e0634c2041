package br.com.bellalio.platypus.ads.mobioda.partner.admob;

import android.app.Activity;

import br.com.bellalio.platypus.ads.mobioda.api.InterstitialAdsEventListener;
import br.com.bellalio.platypus.ads.mobioda.api.InterstitialAdsProvider;
import br.com.bellalio.platypus.ads.mobioda.exception.NoAdsLoadedException;
import br.com.bellalio.platypus.ads.mobioda.providers.AdMobDfpUtilsKt;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Full-screen AdMob interstitial, as DfpInterstitialProvider does for DFP.
 */
public final class AdMobInterstitialProvider extends InterstitialAdsProvider {

    @Nullable
    public InterstitialAd interstitialAd;
    public final Builder builder;

    public AdMobInterstitialProvider(@NotNull Builder builder) {
        super("ADMOB");
        this.builder = builder;
    }

    @Override
    public void createInterstitial(@NotNull Activity activity) {
        super.createInterstitial(activity);
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(builder.adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                InterstitialAdsEventListener listener = getInterstitialAdslistener();
                if (listener != null) listener.onAdsClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                InterstitialAdsEventListener listener = getInterstitialAdslistener();
                if (listener != null) {
                    listener.onAdsLoadingFailed(AdMobInterstitialProvider.this,
                            new IllegalStateException(AdMobDfpUtilsKt.getAdMobError().invoke(errorCode)), false);
                }
            }

            @Override
            public void onAdLeftApplication() {
                InterstitialAdsEventListener listener = getInterstitialAdslistener();
                if (listener != null) listener.onAdsLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                InterstitialAdsEventListener listener = getInterstitialAdslistener();
                if (listener != null) listener.onAdsLoaded();
            }
        });
    }

    @Override
    public void loadAd() {
        if (interstitialAd != null) interstitialAd.loadAd(builder.adRequest);
    }

    @Override
    public void showAd() {
        InterstitialAdsEventListener listener = getInterstitialAdslistener();
        // With nothing loaded to show, the listener hears a load failure instead of a start.
        if (interstitialAd == null || !interstitialAd.isLoaded()) {
            if (listener != null) listener.onAdsLoadingFailed(this, new NoAdsLoadedException(), false);
            return;
        }
        interstitialAd.show();
        if (listener != null) listener.onAdsStart(true);
    }

    @Override
    public void onDestroy() {
        interstitialAd = null;
    }

    public static final class Builder {
        public String adUnitId = "";
        public AdRequest adRequest = new AdRequest.Builder().build();

        public Builder withAdUnitId(@NotNull String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        public Builder withAdRequest(@NotNull AdRequest adRequest) {
            this.adRequest = adRequest;
            return this;
        }

        public AdMobInterstitialProvider build() {
            return new AdMobInterstitialProvider(this);
        }
    }
}
