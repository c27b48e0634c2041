/*
 * Holds the immutable settings for an interstitial ad: an optional event listener, a load timeout,
 * a delay before the ad can be closed, and whether the back button works. Values are collected on
 * a mutable Builder. build() copies them into the final fields by passing through the marker and
 * Builder constructors down to the four-argument one. No value is range-checked, so zero or
 * negative seconds pass through as given.
 */
package br.com.bellalio.platypus.ads.mobioda.model;

import br.com.bellalio.platypus.ads.mobioda.api.InterstitialAdsEventListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InterstitialConfig {
    public final boolean backButtonEnabled;
    @Nullable
    public final InterstitialAdsEventListener interstitialCallback;
    public final int interstitialTimeoutSecs;
    public final int timeToCloseAdsSecs;

    public static final class Builder {
        public boolean backButtonEnabled;
        @Nullable
        public InterstitialAdsEventListener interstitialCallback;
        /**
         * Builder defaults are a 60 second timeout, 10 seconds before close, the back button off
         * and no callback. For example, new Builder().withTimeToCloseAdsSecs(5).build() yields
         * timeout 60, close 5, back false and a null callback.
         */
        public int interstitialTimeoutSecs = 60;
        public int timeToCloseAdsSecs = 10;

        @NotNull
        public final Builder backButtonWillEnabled(boolean backButtonEnabled) {
            this.backButtonEnabled = backButtonEnabled;
            return this;
        }

        @NotNull
        public final InterstitialConfig build() {
            // Each call reads the builder's current values, so one builder can produce several
            // configs, and later setter calls do not change configs already built.
            return new InterstitialConfig(this, null);
        }

        public final boolean getBackButtonEnabled() {
            return this.backButtonEnabled;
        }

        @Nullable
        public final InterstitialAdsEventListener getInterstitialCallback() {
            return this.interstitialCallback;
        }

        public final int getInterstitialTimeoutSecs() {
            return this.interstitialTimeoutSecs;
        }

        public final int getTimeToCloseAdsSecs() {
            return this.timeToCloseAdsSecs;
        }

        @NotNull
        public final Builder withInterstitialCallback(@NotNull InterstitialAdsEventListener interstitialAdsEventListener) {
            // A null listener is rejected here; to have no listener, leave this setter uncalled.
            Intrinsics.checkNotNullParameter(interstitialAdsEventListener, "callback");
            this.interstitialCallback = interstitialAdsEventListener;
            return this;
        }

        @NotNull
        public final Builder withInterstitialTimeoutSecs(int interstitialTimeoutSecs) {
            this.interstitialTimeoutSecs = interstitialTimeoutSecs;
            return this;
        }

        @NotNull
        public final Builder withTimeToCloseAdsSecs(int timeToCloseAdsSecs) {
            this.timeToCloseAdsSecs = timeToCloseAdsSecs;
            return this;
        }
    }

    public InterstitialConfig(@Nullable InterstitialAdsEventListener interstitialAdsEventListener, int interstitialTimeoutSecs, int timeToCloseAdsSecs, boolean backButtonEnabled) {
        this.interstitialCallback = interstitialAdsEventListener;
        this.interstitialTimeoutSecs = interstitialTimeoutSecs;
        this.timeToCloseAdsSecs = timeToCloseAdsSecs;
        this.backButtonEnabled = backButtonEnabled;
    }

    public InterstitialConfig(Builder builder) {
        this(builder.getInterstitialCallback(), builder.getInterstitialTimeoutSecs(), builder.getTimeToCloseAdsSecs(), builder.getBackButtonEnabled());
    }

    /**
     * The marker argument is ignored; this only forwards to the Builder constructor.
     */
    public InterstitialConfig(Builder builder, DefaultConstructorMarker marker) {
        this(builder);
    }

    public final boolean getBackButtonEnabled() {
        return this.backButtonEnabled;
    }

    @Nullable
    public final InterstitialAdsEventListener getInterstitialCallback() {
        return this.interstitialCallback;
    }

    public final int getInterstitialTimeoutSecs() {
        return this.interstitialTimeoutSecs;
    }

    public final int getTimeToCloseAdsSecs() {
        return this.timeToCloseAdsSecs;
    }

    /**
     * Unlike the builder, this gives zero for both durations, along with no callback and no back
     * button.
     */
    public InterstitialConfig() {
        this(null, 0, 0, false);
    }
}
