// A plain stand-in for play-services-ads 19 (Google Mobile Ads), not the real library: no network, no real ads.
// A banner shows a plain grey "Ad" box once loaded; an empty ad unit id fails with ERROR_CODE_INVALID_REQUEST.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BaseAdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private AdSize[] adSizes = {AdSize.BANNER};
    private boolean destroyed;

    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSizes = new AdSize[]{adSize};
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    protected void load() {
        handler.post(() -> {
            if (destroyed || adListener == null) return;
            if (adUnitId == null || adUnitId.isEmpty()) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }
            removeAllViews();
            TextView ad = new TextView(getContext());
            ad.setText("Ad");
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(Color.LTGRAY);
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            adListener.onAdLoaded();
            adListener.onAdImpression();
        });
    }

    public void pause() {}

    public void resume() {}

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
