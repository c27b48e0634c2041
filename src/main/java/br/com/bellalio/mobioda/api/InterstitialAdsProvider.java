/*
 * Abstract base for interstitial ad sources: subclasses implement showAd, get the hosting
 * InterstitialAdsActivity through setActivity, and may override the empty display and dismissal
 * hooks. Callbacks live in a plain list, and getAdsCallbacks hands out a copy, so callers can loop
 * over it while callbacks are added or removed.
 */
package br.com.bellalio.mobioda.api;

import br.com.bellalio.mobioda.activity.InterstitialAdsActivity;
import br.com.bellalio.mobioda.interfaces.AdsCallback;
import br.com.bellalio.mobioda.interfaces.LifecycleListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import logging.core.AdsLogger;

public abstract class InterstitialAdsProvider {
    protected InterstitialAdsActivity activity;
    private List<AdsCallback> callbacks = new ArrayList<>();
    protected boolean shown = false;

    public void setActivity(InterstitialAdsActivity activity){
        this.activity = activity;
    }
    public abstract void showAd();
    public void onAdDisplayed(){

    }

    public void onAdDismissed(){
    }
    /**
     * Acts on the activity passed in, which need not be the one stored by setActivity.
     */
    public void closeActivity(InterstitialAdsActivity activity){
        activity.showProgress();
    }
    public void addAdsCallback(AdsCallback callback) {
        callbacks.add(callback);
    }

    public void removeAdsCallback(AdsCallback callback) {
        callbacks.remove(callback);
    }

    public List<AdsCallback> getAdsCallbacks() {
        return new CopyOnWriteArrayList<>(callbacks); //to avoid concurrent modification exception
    }
    public LifecycleListener getLifecycleListener(){
        // The default listener only logs each state's name under the LIFECYCLE tag.
        return (state) -> {
            AdsLogger.tag("LIFECYCLE").log(state.name());
        };
    };
}
