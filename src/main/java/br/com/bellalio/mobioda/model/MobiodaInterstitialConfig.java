/*
 * Settings for interstitial ads: a list of interstitial providers, one callback for the whole
 * batch, an impression time in milliseconds and a back button flag. The nested Builder collects
 * them with defaults, and build hands itself to the private constructor, which copies each field
 * for the getters to return.
 */
package br.com.bellalio.mobioda.model;

import br.com.bellalio.mobioda.api.InterstitialAdsProvider;
import br.com.bellalio.mobioda.interfaces.AdsCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MobiodaInterstitialConfig {

    private List<InterstitialAdsProvider> interstitialProviders;
    private AdsCallback batchInterstitialCallback;
    private long impressionTimeMs;
    private boolean backButtonEnabled;

    public List<InterstitialAdsProvider> getAllInterstitialProviders() {
        return interstitialProviders;
    }

    public AdsCallback getBatchInterstitialCallback() {
        return batchInterstitialCallback;
    }

    /**
     * Returns the first provider added, or null when none were added.
     */
    public InterstitialAdsProvider getInterstitialProvider() {
        if(!interstitialProviders.isEmpty()){
            return interstitialProviders.get(0);
        } else {
            return null;
        }
    }

    public long getImpressionTimeMs() {
        return impressionTimeMs;
    }

    public boolean isBackButtonEnabled(){
        return backButtonEnabled;
    }

    private MobiodaInterstitialConfig() {
    }

    /**
     * The provider list is shared with the builder, not copied, so providers added to the builder
     * after build appear here too.
     */
    private MobiodaInterstitialConfig(Builder builder) {
        this.interstitialProviders = builder.interstitialProviders;
        this.batchInterstitialCallback = builder.batchInterstitialCallback;
        this.backButtonEnabled = builder.backButtonEnabled;
        this.impressionTimeMs = builder.impressionTimeMs;
    }

    public static class Builder {
        private List<InterstitialAdsProvider> interstitialProviders = new ArrayList<>();

        private AdsCallback batchInterstitialCallback;
        /**
         * Default of 60 seconds, stored as 60000 ms.
         */
        private long impressionTimeMs = TimeUnit.SECONDS.toMillis(60);
        private boolean backButtonEnabled = false;

        public Builder addInterstitialProvider(InterstitialAdsProvider provider) {
            this.interstitialProviders.add(provider);
            return this;
        }

        public Builder batchInterstitialCallback(AdsCallback callback) {
            this.batchInterstitialCallback = callback;
            return this;
        }

        /**
         * Stored as milliseconds with no range check; zero or negative values are kept as given.
         */
        public Builder setImpressionTimeMs(long impressionTimeMs){
            this.impressionTimeMs = impressionTimeMs;
            return this;
        }
        /**
         * Returns void, unlike the other setters, so it ends a fluent chain; call it on the
         * builder variable before build.
         */
        public void backButtonEnabled(boolean backButtonEnabled){
            this.backButtonEnabled = backButtonEnabled;
        }
        public MobiodaInterstitialConfig build() {
            return new MobiodaInterstitialConfig(this);
        }

    }
}
