/*
 * Contract for a host that adds, removes and shows ad views and reports which ad formats it
 * supports.
 */
package br.com.bellalio.platypus.ads.mobioda.widget.controller;

import android.content.Context;
import android.view.View;

public interface MobiodaViewController {
    void addAdsView(View view);

    void removeAdsView(View view);

    void removeAdsView();

    Context getContext();

    void showAds();

    boolean hasSupportTo(MobiodaViewSupport viewSupport);
}
