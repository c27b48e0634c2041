// A plain stand-in for the Smart AdServer display SDK 6.x (com.smartadserver), not the real library: no network, no real ads.
package com.smartadserver.android.library;

import android.content.Context;

import com.smartadserver.android.library.ui.SASAdView;

public class SASBannerView extends SASAdView {
    private int refreshInterval;

    public SASBannerView(Context context) {
        super(context);
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }
}
