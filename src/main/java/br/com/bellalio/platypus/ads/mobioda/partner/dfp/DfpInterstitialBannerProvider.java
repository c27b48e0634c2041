/*
 * Shows a DFP PublisherAdView that is offered eight standard sizes, from BANNER to
 * WIDE_SKYSCRAPER, and leaves the choice among them to the ad served. createAdView builds and
 * configures the view, loadAd sends the request, and the listener reports results back through the
 * base class. The provider keeps a live reference to its Builder and reads the ad unit id from it
 * each time a view is created, while the request is settled once in the constructor. Failures
 * whose mapped message is "Internal error" are also sent to the crash reporter together with the
 * ad unit id.
 */
package br.com.bellalio.platypus.ads.mobioda.partner.dfp;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import br.com.bellalio.platypus.ads.mobioda.api.AdsEventListener;
import br.com.bellalio.platypus.ads.mobioda.api.InterstitialBannerAdsProvider;
import br.com.bellalio.platypus.ads.mobioda.providers.AdMobDfpUtilsKt;
import br.com.bellalio.platypus.ads.mobioda.util.DeviceUtil;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import logging.api.Logger;
import crash.reporting.api.ErrorReporter;

public final class DfpInterstitialBannerProvider extends InterstitialBannerAdsProvider {

    /**
     * Null before createAdView runs and again after onDestroy.
     */
    public PublisherAdView adView;
    public final PublisherAdRequest request;
    /**
     * Kept by reference, so changing the builder's ad unit id after construction affects the next
     * createAdView.
     */
    public final Builder builder;
    public DfpInterstitialBannerProvider(@NotNull Builder builder) {
        super("DFP");

        this.builder = builder;
        // Falls back to an empty request when none was supplied and test mode was off.
        this.request = builder.getAdRequest() == null ?
                new PublisherAdRequest.Builder().build() :
                builder.getAdRequest();
    }

    @Override
    public void createAdView(@NotNull Activity activity, @NotNull final Function1<? super View, Unit> onViewCreated) {
        adView = new PublisherAdView(activity);
        if (adView != null) {
            adView.setAdUnitId(builder.getAdUnitId());
        }

        if (adView != null) {
            adView.setAdSizes(
                    AdSize.BANNER, AdSize.FLUID, AdSize.FULL_BANNER,
                    AdSize.MEDIUM_RECTANGLE, AdSize.LARGE_BANNER, AdSize.LEADERBOARD,
                    AdSize.SMART_BANNER, AdSize.WIDE_SKYSCRAPER);
        }

        if (adView != null) {
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    String error = AdMobDfpUtilsKt.getAdMobError().invoke(errorCode);
                    Logger.error(error);

                    onAdsLoadingFailed(new IllegalStateException(error));

                    // Only this one mapped message goes to the crash reporter, and only after the
                    // failure has been logged and passed to onAdsLoadingFailed like any other.
                    if("Internal error".equals(error)) {
                        ErrorReporter.log("Error loading ad block: " + builder.getAdUnitId());
                        ErrorReporter.logException(new IllegalStateException(error));
                    }
                }



                @Override
                public void onAdLoaded() {
                    Logger.info("onAdLoaded");
                    AdsEventListener adsListener = getAdsEventListener();

                    if (adsListener != null) {
                        adsListener.onAdsLoaded();
                    }
                }
            });
        }
        // The callback receives the configured view synchronously, before anything has been loaded
        // into it.
        onViewCreated.invoke(adView);
    }

    @Override
    public void loadAd() {
        // Reached when createAdView never ran or when onDestroy has cleared the view.
        if (adView == null) {
            Logger.error("AdView is null");
            onAdsLoadingFailed(new IllegalStateException("AdView is null"));
            return;
        }

        if (adView != null) {
            // Results arrive only through the listener set in createAdView.
            adView.loadAd(request);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        // Clearing the field sends any later loadAd down the null-view failure path and turns
        // pause and resume into no-ops.
        adView = null;

    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }


    public static final class Builder {

        @Nullable
        public Context context;

        @NotNull
        public String adUnitId = "/6499/example/banner";

        /**
         * Stays null unless withAdRequest or test mode sets it; in that case the provider uses an
         * empty request instead.
         */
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
        public final DfpInterstitialBannerProvider build() {

            if (onTestMode) {
                // Test mode also resets the ad unit id to the default, overriding withAdUnitId,
                // and replaces any supplied request with one that registers this device as a test
                // device.
                adUnitId = "/6499/example/banner";
                adRequest = new PublisherAdRequest.Builder()
                        .addTestDevice(DeviceUtil.INSTANCE.getDeviceTestId(context))
                        .build();
            }

            return new DfpInterstitialBannerProvider(this);
        }

    }
}
