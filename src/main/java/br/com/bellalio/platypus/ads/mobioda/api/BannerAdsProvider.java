package br.com.bellalio.platypus.ads.mobioda.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A provider whose ad is a view placed in a MobiodaView.
 */
public abstract class BannerAdsProvider extends AdsProvider {

    public enum BannerSize {
        BANNER, FULL_BANNER, LARGE_BANNER, LEADERBOARD, MEDIUM_RECTANGLE, WIDE_SKYSCRAPER, SMART_BANNER, FLUID
    }

    @NotNull
    private final String color;
    @NotNull
    private final BannerSize bannerSize;
    @Nullable
    private AdsEventListener adsEventListener;

    public BannerAdsProvider(@NotNull String name, @NotNull String color, @NotNull BannerSize bannerSize) {
        super(name);
        this.color = color;
        this.bannerSize = bannerSize;
    }

    @NotNull
    public final String getColor() {
        return color;
    }

    @NotNull
    public final BannerSize getBannerSize() {
        return bannerSize;
    }

    @Nullable
    public final AdsEventListener getAdsEventListener() {
        return adsEventListener;
    }

    public final void setAdsEventListener(@Nullable AdsEventListener adsEventListener) {
        this.adsEventListener = adsEventListener;
    }

    public abstract void createAdView(@NotNull Activity activity, @NotNull Function1<? super View, Unit> onViewCreated);

    /**
     * Creates the ad view in the given (Activity) context, painted in the provider's color when it
     * has a valid one.
     */
    public void getContent(@NotNull Context context, @NotNull final Function1<? super View, Unit> onContent) {
        createAdView((Activity) context, view -> {
            if (!color.isEmpty()) {
                try {
                    view.setBackgroundColor(Color.parseColor(color));
                } catch (IllegalArgumentException ignored) {
                    // an invalid color leaves the view as it is
                }
            }
            return onContent.invoke(view);
        });
    }

    @Override
    public void loadAd() {
    }

    public void onAdsLoadingFailed(@Nullable Throwable error) {
        if (adsEventListener != null) {
            adsEventListener.onAdsLoadingFailed(this, error, false);
        }
    }
}
