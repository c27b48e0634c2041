// A plain stand-in for the Smart AdServer display SDK 6.x (com.smartadserver), not the real library: no network, no real ads.
package com.smartadserver.android.library;

import android.content.Context;
import android.util.AttributeSet;

import com.smartadserver.android.library.ui.SASAdView;

public class SASInterstitialView extends SASAdView {
    private OnVideoEventListener videoListener;

    public SASInterstitialView(Context context) {
        super(context);
    }

    public SASInterstitialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnVideoEventListener(OnVideoEventListener listener) {
        super.setOnVideoEventListener(listener);
        this.videoListener = listener;
    }

    /** The interstitial's video plays through once it is shown. */
    @Override
    public void loadAd(int siteId, String pageId, int formatId, boolean master, String target, AdResponseHandler handler) {
        super.loadAd(siteId, pageId, formatId, master, target, new AdResponseHandler() {
            @Override
            public void adLoadingCompleted(com.smartadserver.android.library.model.SASAdElement adElement) {
                handler.adLoadingCompleted(adElement);
                if (videoListener != null) {
                    videoListener.onVideoEvent(VIDEO_START);
                    videoListener.onVideoEvent(VIDEO_COMPLETE);
                }
                close();
            }

            @Override
            public void adLoadingFailed(Exception e) {
                handler.adLoadingFailed(e);
            }
        });
    }
}
