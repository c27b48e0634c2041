/*
 * Runs a full-screen DFP PublisherInterstitialAd through its lifecycle. createInterstitial builds
 * the ad for an Activity and wires its listener, loadAd requests a creative, and showAd displays
 * it only if loading has finished. Load, failure, close and leave-application events go to the
 * base class's InterstitialAdsEventListener when one is set. The calls must come in that order:
 * loadAd before createInterstitial does nothing, and showAd without a loaded ad reports
 * NoAdsLoadedException to the listener.
 */
package br.com.bellalio.platypus.ads.mobioda.partner.dfp;

import android.app.Activity;
import android.content.Context;

import br.com.bellalio.platypus.ads.mobioda.api.InterstitialAdsEventListener;
import br.com.bellalio.platypus.ads.mobioda.api.InterstitialAdsProvider;
import br.com.bellalio.platypus.ads.mobioda.exception.NoAdsLoadedException;
import br.com.bellalio.platypus.ads.mobioda.providers.AdMobDfpUtilsKt;
import br.com.bellalio.platypus.ads.mobioda.util.DeviceUtil;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import logging.api.Logger;

public final class DfpInterstitialProvider extends InterstitialAdsProvider {

    /**
     * Null before createInterstitial and after onDestroy; loadAd and showAd both check it.
     */
    public PublisherInterstitialAd interstitialAds;

    /**
     * Settled once in the constructor from the builder, with an empty request used when the
     * builder has none.
     */
    public PublisherAdRequest request;

    /**
     * The ad unit id is read from here when createInterstitial runs, so builder changes made after
     * construction still apply.
     */
    public final Builder builder;

    public DfpInterstitialProvider(@NotNull Builder builder) {
        super("DFP");

        this.builder = builder;

        this.request = this.builder.getAdRequest() == null ?
                new PublisherAdRequest.Builder().build() :
                this.builder.getAdRequest();
    }

    @Override
    public void createInterstitial(@NotNull Activity activity) {
        // The base class receives the Activity before the ad object is created.
        super.createInterstitial(activity);

        interstitialAds = new PublisherInterstitialAd(activity);

        if (interstitialAds != null) {
            interstitialAds.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    InterstitialAdsEventListener adsListener = getInterstitialAdslistener();

                    if (adsListener != null) {
                        adsListener.onAdsClosed();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    String error = AdMobDfpUtilsKt.getAdMobError().invoke(errorCode);
                    Logger.error(error);

                    InterstitialAdsEventListener adsListener = getInterstitialAdslistener();

                    if (adsListener != null) {
                        // The provider passes itself together with the error, using the same false
                        // flag that showAd passes on its own failure.
                        adsListener.onAdsLoadingFailed(DfpInterstitialProvider.this,
                                new IllegalStateException(error), false);
                    }
                }

                @Override
                public void onAdImpression() {
                    // Impressions are only logged and are not forwarded to the listener.
                    Logger.info("On ad impression");
                }

                @Override
                public void onAdLeftApplication() {
                    InterstitialAdsEventListener adsListener = getInterstitialAdslistener();

                    if (adsListener != null) {
                        adsListener.onAdsLeftApplication();
                    }
                }

                @Override
                public void onAdLoaded() {
                    InterstitialAdsEventListener adsListener = getInterstitialAdslistener();

                    if (adsListener != null) {
                        adsListener.onAdsLoaded();
                    }
                }
            });
        }

        if (interstitialAds != null) {
            // The ad unit id is set after the listener, and both are in place before loadAd can
            // send a request.
            interstitialAds.setAdUnitId(builder.getAdUnitId());
        }
    }

    @Override
    public void loadAd() {
        // Without an interstitial, the call returns without loading anything or telling the
        // listener.
        if (interstitialAds != null) {
            interstitialAds.loadAd(request);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, showAd reports NoAdsLoadedException and loadAd does nothing until
        // createInterstitial runs again.
        interstitialAds = null;
    }

    @Override
    public void showAd() {
        InterstitialAdsEventListener adsListener = getInterstitialAdslistener();

        // onAdsStart(true) is sent only when a loaded interstitial is shown; otherwise the
        // listener hears a load failure.
        if (interstitialAds == null || !interstitialAds.isLoaded()) {
            if (adsListener != null) {
                adsListener.onAdsLoadingFailed(this, new NoAdsLoadedException(), false);
            }
            return;
        }

        // show is called before the listener receives onAdsStart(true).
        interstitialAds.show();

        if (adsListener != null) {
            adsListener.onAdsStart(true);
        }
    }

    public static final class Builder {

        @Nullable
        public Context context;

        @NotNull
        public String adUnitId = "/6499/example/interstitial";

        @Nullable
        public PublisherAdRequest adRequest;

        public boolean onTestMode;

        @Nullable
        public final Context getContext() {
            return context;
        }

        @NotNull
        public final String getAdUnitId() {
            return adUnitId;
        }

        @Nullable
        public final PublisherAdRequest getAdRequest() {
            return adRequest;
        }

        @NotNull
        public final Builder withAdUnitId(@NotNull String id) {
            adUnitId = id;
            return this;
        }

        @NotNull
        public final Builder enableTestMode(@NotNull Context context) {
            this.context = context;
            onTestMode = true;
            return this;
        }

        @NotNull
        public final Builder withAdRequest(@NotNull PublisherAdRequest request) {
            adRequest = request;
            return this;
        }

        @NotNull
        public final DfpInterstitialProvider build() {

            // Test mode replaces any request given to withAdRequest but keeps whatever ad unit id
            // was set.
            if (onTestMode) {
                adRequest = new PublisherAdRequest.Builder()
                        .addTestDevice(DeviceUtil.INSTANCE.getDeviceTestId(context))
                        .build();
            }

            return new DfpInterstitialProvider(this);
        }

    }
}
