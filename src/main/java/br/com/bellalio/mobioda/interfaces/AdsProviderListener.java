package br.com.bellalio.mobioda.interfaces;

import br.com.bellalio.mobioda.api.AdsProvider;

/**
 * Told by a provider that it gives way, so the next partner is shown.
 */
public interface AdsProviderListener {

    void onAdsProviderChanged(AdsProvider provider);
}
