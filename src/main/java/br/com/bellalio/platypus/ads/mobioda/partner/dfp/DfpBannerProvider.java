/*
 * Wraps one DFP PublisherAdView as a banner provider. createAdView builds the view for an
 * Activity, gives it its ad unit, sizes and listener, and hands it to the caller; loadAd then
 * sends the stored request through it. Load results come back through the listener: failures go to
 * onAdsLoadingFailed as an IllegalStateException carrying a mapped message, and successes go to
 * the base class's AdsEventListener when one is set. Pause, resume and destroy are passed to the
 * view whenever it exists, and the nested Builder collects settings through fluent setters.
 */
package br.com.bellalio.platypus.ads.mobioda.partner.dfp;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import br.com.bellalio.platypus.ads.mobioda.api.AdsEventListener;
import br.com.bellalio.platypus.ads.mobioda.api.BannerAdsProvider;
import br.com.bellalio.platypus.ads.mobioda.providers.AdMobDfpUtilsKt;
import br.com.bellalio.platypus.ads.mobioda.util.DeviceUtil;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import logging.api.Logger;

public final class DfpBannerProvider extends BannerAdsProvider {

    /**
     * The ad unit and the request are fixed at construction, so every view built by createAdView
     * and every loadAd call use these same values.
     */
    public final String adUnitId;
    public final PublisherAdRequest adRequest;
    /**
     * Null until createAdView runs; loadAd checks it and reports a failure instead of loading
     * while it is still null.
     */
    public @Nullable PublisherAdView adView;

    public DfpBannerProvider(String adUnitId, PublisherAdRequest adRequest, String color, BannerSize bannerSize) {
        super("DFP", color, bannerSize);
        this.adUnitId = adUnitId;
        this.adRequest = adRequest;
    }

    /**
     * The defaults are an empty ad unit id and color, an empty request and the SMART_BANNER size.
     */
    public DfpBannerProvider() {
        this("", new PublisherAdRequest.Builder().build(), "", BannerSize.SMART_BANNER);
    }

    /**
     * Copies the builder's values once, so reassigning builder fields afterwards does not reach
     * this provider.
     */
    public DfpBannerProvider(Builder builder) {
        this(builder.getAdUnitId(), builder.getAdRequest(), builder.getColor(), builder.getBannerSize());
    }

    @Override
    public void createAdView(@NotNull Activity activity, @NotNull final Function1<? super View, Unit> onViewCreated) {
        // Each call builds a new view and overwrites adView, so later loadAd and lifecycle calls
        // act on the most recent view.
        adView = new PublisherAdView(activity);
        if (adView != null) {
            adView.setAdUnitId(this.adUnitId);
        }

        if (adView != null) {
            // A mapping function turns the provider's BannerSize into the ad SDK's size.
            adView.setAdSizes(
                    AdMobDfpUtilsKt.getBannerSizeToAdSize().invoke(getBannerSize())
            );
        }

        if (adView != null) {
            // The listener is attached before the view is handed out, so it is already in place
            // when any load result arrives.
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // The numeric error code is turned into readable text, which is logged and
                    // also used as the exception message.
                    String error = AdMobDfpUtilsKt.getAdMobError().invoke(errorCode);
                    Logger.error(error);

                    onAdsLoadingFailed(new IllegalStateException(error));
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
        // The callback runs synchronously with a configured view that has not been loaded; loading
        // starts only when loadAd is called.
        onViewCreated.invoke(adView);
    }

    @Nullable
    public final PublisherAdView getAdView() {
        return adView;
    }

    public final void setAdView(@Nullable PublisherAdView adView) {
        this.adView = adView;
    }

    @Override
    public void loadAd() {
        // Calling loadAd before createAdView ends here, and the problem is reported through the
        // same onAdsLoadingFailed path as a load failure from the SDK.
        if (adView == null) {
            Logger.error("AdView is null");
            onAdsLoadingFailed(new IllegalStateException("AdView is null"));
            return;
        }

        if (adView != null) {
            adView.loadAd(adRequest);
        }
        // The base class is told only after the request has been sent; the null-view branch above
        // returns before reaching this line.
        super.loadAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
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
        public String adUnitId = "ca-app-pub-3940256099942544/6300978111";

        @NotNull
        public PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

        @NotNull
        public String color = "";

        @NotNull
        public BannerSize bannerSize = BannerSize.SMART_BANNER;

        /**
         * Set only by enableTestMode, which also stores the Context that build needs to look up
         * this device's test id.
         */
        public boolean onTestMode;

        @Nullable
        public final Context getContext() {
            return context;
        }

        public final void setContext(@Nullable Context context) {
            this.context = context;
        }

        public final String getAdUnitId() {
            return adUnitId;
        }

        @NotNull
        public final Builder withAdUnitId(@NotNull String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        public final PublisherAdRequest getAdRequest() {
            return adRequest;
        }

        @NotNull
        public final Builder withAdRequest(@NotNull PublisherAdRequest adRequest) {
            this.adRequest = adRequest;
            return this;
        }

        public final String getColor() {
            return color;
        }

        @NotNull
        public final Builder withColor(@NotNull String color) {
            this.color = color;
            return this;
        }

        public final BannerSize getBannerSize() {
            return bannerSize;
        }

        @NotNull
        public final Builder withBannerSize(@NotNull BannerSize bannerSize) {
            this.bannerSize = bannerSize;
            return this;
        }

        @NotNull
        public final Builder enableTestMode(@NotNull Context context) {
            onTestMode = true;
            this.context = context;
            return this;
        }

        @NotNull
        public final DfpBannerProvider build() {

            // Test mode discards any request passed to withAdRequest and builds a new one that
            // registers only this device as a test device, whatever order the setters were called
            // in.
            if (onTestMode) {
                adRequest = new PublisherAdRequest.Builder()
                        .addTestDevice(DeviceUtil.INSTANCE.getDeviceTestId(context))
                        .build();
            }

            return new DfpBannerProvider(this);
        }
    }
}
