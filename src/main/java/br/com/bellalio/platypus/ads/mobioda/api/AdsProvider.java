package br.com.bellalio.platypus.ads.mobioda.api;

import org.jetbrains.annotations.NotNull;

/**
 * One ad partner's source of ads, named after the partner.
 */
public abstract class AdsProvider {

    @NotNull
    private final String name;

    public AdsProvider(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public final String getName() {
        return name;
    }

    public abstract void loadAd();

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
