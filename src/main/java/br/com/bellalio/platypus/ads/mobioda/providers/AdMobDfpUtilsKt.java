package br.com.bellalio.platypus.ads.mobioda.providers;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import br.com.bellalio.platypus.ads.mobioda.api.BannerAdsProvider.BannerSize;

import kotlin.jvm.functions.Function1;

/**
 * Mappings shared by the AdMob and DFP providers.
 */
public final class AdMobDfpUtilsKt {

    private static final Function1<BannerSize, AdSize> bannerSizeToAdSize = size -> {
        switch (size) {
            case FULL_BANNER: return AdSize.FULL_BANNER;
            case LARGE_BANNER: return AdSize.LARGE_BANNER;
            case LEADERBOARD: return AdSize.LEADERBOARD;
            case MEDIUM_RECTANGLE: return AdSize.MEDIUM_RECTANGLE;
            case WIDE_SKYSCRAPER: return AdSize.WIDE_SKYSCRAPER;
            case SMART_BANNER: return AdSize.SMART_BANNER;
            case FLUID: return AdSize.FLUID;
            default: return AdSize.BANNER;
        }
    };

    private static final Function1<Integer, String> adMobError = code -> {
        switch (code) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR: return "Internal error";
            case AdRequest.ERROR_CODE_INVALID_REQUEST: return "Invalid request";
            case AdRequest.ERROR_CODE_NETWORK_ERROR: return "Network error";
            case AdRequest.ERROR_CODE_NO_FILL: return "No fill";
            default: return "Unknown error: " + code;
        }
    };

    private AdMobDfpUtilsKt() {
    }

    public static Function1<BannerSize, AdSize> getBannerSizeToAdSize() {
        return bannerSizeToAdSize;
    }

    public static Function1<Integer, String> getAdMobError() {
        return adMobError;
    }
}
