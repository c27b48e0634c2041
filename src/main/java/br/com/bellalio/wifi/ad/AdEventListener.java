package br.com.bellalio.wifi.ad;

import android.app.Activity;

import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

import logging.util.AdLog;

/**
 * The load answer of the video ad of AdVideoActivity. A loaded ad plays on its own; an ad that fails
 * to load closes the screen and counts as stopped.
 */
public class AdEventListener implements SASAdView.AdResponseHandler {

    private final Activity activity;

    public AdEventListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void adLoadingCompleted(SASAdElement adElement) {
        AdLog.log("VIDEO", "adLoadingCompleted");
    }

    @Override
    public void adLoadingFailed(Exception e) {
        AdLog.log("VIDEO", "adLoadingFailed: " + e);
        activity.runOnUiThread(() -> {
            AdVideoManager.getInstance(activity).onStopped();
            activity.finish();
        });
    }
}
