package br.com.bellalio.platypus.data.repository;

import androidx.lifecycle.LiveData;

import java.util.List;

import br.com.bellalio.platypus.data.model.remote.AdvertisingEntry;

import kotlinx.coroutines.Deferred;

/**
 * The ads config: downloaded from the ad-config server, kept in the local store.
 */
public interface AdsConfigRepository {

    void clearAdsConfig();

    Deferred<List<AdvertisingEntry>> getAdsConfig();

    /**
     * Receives 200 each time a downloaded config has been stored.
     */
    LiveData<Integer> getSaveConifgListener();

    void saveAdsConfig(List<AdvertisingEntry> config);

    void updateAdsConfig();
}
