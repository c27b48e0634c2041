package br.com.bellalio.mobioda.interfaces;

import android.view.View;

/**
 * Receives the view a provider made for its ad; null when it made none.
 */
public interface AdsViewCallback {

    void onAdsViewReady(View adsView);
}
