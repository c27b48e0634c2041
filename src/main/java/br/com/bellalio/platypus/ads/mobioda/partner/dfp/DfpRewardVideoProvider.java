package br.com.bellalio.platypus.ads.mobioda.partner.dfp;

import android.app.Activity;

import br.com.bellalio.platypus.ads.mobioda.api.InterstitialAdsEventListener;
import br.com.bellalio.platypus.ads.mobioda.api.InterstitialAdsProvider;
import br.com.bellalio.platypus.ads.mobioda.providers.AdMobDfpUtilsKt;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import logging.api.Logger;

/**
 * Rewarded video. Its SDK events are forwarded to the InterstitialAdsEventListener, when one is set.
 */
public final class DfpRewardVideoProvider extends InterstitialAdsProvider {

    @Nullable
    public RewardedVideoAd rewardedVideoAd;

    public final Builder builder;

    public DfpRewardVideoProvider(@NotNull Builder builder) {
        super("DFP");
        this.builder = builder;
    }

    @Override
    public void createInterstitial(@NotNull Activity activity) {
        super.createInterstitial(activity);

        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem reward) {
                InterstitialAdsEventListener listener = getInterstitialAdslistener();
                if (listener != null) listener.onRewarded(reward);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                InterstitialAdsEventListener listener = getInterstitialAdslistener();
                if (listener != null) listener.onAdsLeftApplication();
            }

            @Override
            public void onRewardedVideoAdClosed() {
                InterstitialAdsEventListener listener = getInterstitialAdslistener();
                if (listener != null) listener.onAdsClosed();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                String error = AdMobDfpUtilsKt.getAdMobError().invoke(errorCode);
                Logger.error(error);
                InterstitialAdsEventListener listener = getInterstitialAdslistener();
                if (listener != null) {
                    listener.onAdsLoadingFailed(DfpRewardVideoProvider.this, new IllegalStateException(error), false);
                }
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                InterstitialAdsEventListener listener = getInterstitialAdslistener();
                if (listener != null) listener.onAdsLoaded();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Logger.info("On rewarded video opened");
            }

            @Override
            public void onRewardedVideoStarted() {
                InterstitialAdsEventListener listener = getInterstitialAdslistener();
                if (listener != null) listener.onAdsStart(true);
            }

            @Override
            public void onRewardedVideoCompleted() {
                InterstitialAdsEventListener listener = getInterstitialAdslistener();
                if (listener != null) listener.onAdsCompleted();
            }
        });
    }

    @Override
    public void loadAd() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.loadAd(builder.getAdUnitId(), builder.getAdRequest());
        }
    }

    @Override
    public void showAd() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rewardedVideoAd != null) {
            rewardedVideoAd.setRewardedVideoAdListener(null);
            rewardedVideoAd.destroy();
        }
        rewardedVideoAd = null;
    }

    public static final class Builder {

        @NotNull
        public String adUnitId = "";

        @NotNull
        public PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

        @NotNull
        public final String getAdUnitId() {
            return adUnitId;
        }

        @NotNull
        public final PublisherAdRequest getAdRequest() {
            return adRequest;
        }

        @NotNull
        public final Builder withAdUnitId(@NotNull String id) {
            adUnitId = id;
            return this;
        }

        @NotNull
        public final Builder withAdRequest(@NotNull PublisherAdRequest request) {
            adRequest = request;
            return this;
        }

        @NotNull
        public final DfpRewardVideoProvider build() {
            return new DfpRewardVideoProvider(this);
        }
    }
}
