package br.com.bellalio.platypus.ads.mobioda.partner.admob;

import android.app.Activity;
import android.view.View;

import br.com.bellalio.platypus.ads.mobioda.api.AdsEventListener;
import br.com.bellalio.platypus.ads.mobioda.api.BannerAdsProvider;
import br.com.bellalio.platypus.ads.mobioda.providers.AdMobDfpUtilsKt;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Banner that wraps one AdMob AdView, as DfpBannerProvider does for DFP.
 */
public final class AdMobBannerProvider extends BannerAdsProvider {

    public final String adUnitId;
    public final AdRequest adRequest;
    @Nullable
    public AdView adView;

    public AdMobBannerProvider(@NotNull Builder builder) {
        super("ADMOB", builder.color, builder.bannerSize);
        this.adUnitId = builder.adUnitId;
        this.adRequest = builder.adRequest;
    }

    @Override
    public void createAdView(@NotNull Activity activity, @NotNull Function1<? super View, Unit> onViewCreated) {
        adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(AdMobDfpUtilsKt.getBannerSizeToAdSize().invoke(getBannerSize()));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                onAdsLoadingFailed(new IllegalStateException(AdMobDfpUtilsKt.getAdMobError().invoke(errorCode)));
            }

            @Override
            public void onAdLoaded() {
                AdsEventListener listener = getAdsEventListener();
                if (listener != null) listener.onAdsLoaded();
            }
        });
        onViewCreated.invoke(adView);
    }

    @Override
    public void loadAd() {
        if (adView == null) {
            onAdsLoadingFailed(new IllegalStateException("AdView is null"));
            return;
        }
        adView.loadAd(adRequest);
        super.loadAd();
    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
    }

    @Override
    public void onResume() {
        if (adView != null) adView.resume();
    }

    @Override
    public void onDestroy() {
        if (adView != null) adView.destroy();
    }

    public static final class Builder {
        public String adUnitId = "";
        public String color = "";
        public BannerSize bannerSize = BannerSize.SMART_BANNER;
        public AdRequest adRequest = new AdRequest.Builder().build();

        public Builder withAdUnitId(@NotNull String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        public Builder withColor(@NotNull String color) {
            this.color = color;
            return this;
        }

        public Builder withBannerSize(@NotNull BannerSize bannerSize) {
            this.bannerSize = bannerSize;
            return this;
        }

        public Builder withAdRequest(@NotNull AdRequest adRequest) {
            this.adRequest = adRequest;
            return this;
        }

        public AdMobBannerProvider build() {
            return new AdMobBannerProvider(this);
        }
    }
}
