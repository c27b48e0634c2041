package br.com.bellalio.mobioda.api;

import android.content.Context;

import br.com.bellalio.mobioda.interfaces.AdsProviderListener;
import br.com.bellalio.mobioda.interfaces.AdsViewCallback;

/**
 * One partner of the overlay (MobiodaService): makes the ad view and follows the overlay's
 * lifecycle.
 */
public abstract class AdsProvider {

    /**
     * The colour the overlay tints its left icon with while this partner shows.
     */
    public abstract int getColor();

    public abstract void bindListener(AdsProviderListener listener);

    public abstract void loadView(Context context, AdsViewCallback callback);

    public abstract void onAttached();

    public abstract boolean isStarted();

    public abstract void onStarted();

    public abstract void onResumed();

    public abstract void onPaused();

    public abstract void onDetached();

    public abstract void onStopped();
}
