package br.com.bellalio.mobioda;

import android.content.Context;

import br.com.bellalio.mobioda.api.AdsProvider;
import br.com.bellalio.mobioda.model.MobiodaConfig;

/**
 * Keeps the overlay's configuration for the app's process: the one saved is the one read back by
 * MobiodaConfigLoader and the interstitial renewal job.
 */
public final class MobiodaConfigProvider {

    private static MobiodaConfigProvider instance;

    private MobiodaConfig configuration;

    private MobiodaConfigProvider() {
    }

    public static synchronized MobiodaConfigProvider getInstance(Context context) {
        if (instance == null) {
            instance = new MobiodaConfigProvider();
        }
        return instance;
    }

    public MobiodaConfig getConfiguration() {
        return configuration;
    }

    public void saveConfiguration(MobiodaConfig configuration) {
        this.configuration = configuration;
    }

    /**
     * Restarts each partner of the configuration that has started, so it loads a fresh ad.
     */
    public void renewInterstitial() {
        for (AdsProvider provider : configuration.getAllAdsProviders()) {
            if (provider.isStarted()) {
                provider.onStopped();
                provider.onStarted();
            }
        }
    }
}
