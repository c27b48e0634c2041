/*
 * Shows an interstitial video ad full screen. onCreate sets up the window, finds the view and
 * calls loadVideoAd. loadVideoAd sets the SDK loading timeout, attaches a video-event listener and
 * a state-change listener, and then asks SmartAdLoader to load the ad. The listeners forward
 * playback changes to the AdVideoManager singleton and close the activity when the video
 * completes, is skipped or changes state early. The videoCompleted flag is shared by both
 * listeners, so the state listener stays silent after a completion or skip has already been
 * reported.
 */
package br.com.bellalio.wifi.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.domain.ConfigAdVideoEntity;

import app.core.ConfigWrapper;

import core.ads.smart.sdk.request.loader.util.SmartAdLoader;

import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.ui.SASAdView;

import logging.util.AdLog;

import java.util.concurrent.TimeUnit;

/**
 * Full-screen activity that plays an interstitial video ad and reports its progress to
 * AdVideoManager.
 */
public class AdVideoActivity extends AppCompatActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so getCurrentActivity returns null before creation
     * and after destruction.
     */
    private static Activity currentActivity;

    private SASInterstitialView interstitialView;
    /**
     * Becomes true on complete or skip; once true, the state-change listener no longer reports a
     * stop or finishes.
     */
    private boolean videoCompleted = false;
    Handler handler = new Handler();

    /**
     * Started from the application context, so it opens in a new task.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AdVideoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    private void loadVideoAd() {
        long defaultTimeoutMilli = TimeUnit.SECONDS.toMillis(60);
        ConfigAdVideoEntity config = ConfigWrapper.getInstance().getAdVideoConfig();
        // Uses the configured time-to-live as the loading timeout, falling back to 60 s (60000 ms)
        // when no config exists; the long value is narrowed to int.
        SASAdView.setDefaultAdLoadingTimeout((int) (config != null ? config.getMillisToLive() : defaultTimeoutMilli));

        interstitialView.setOnVideoEventListener((SASAdView.OnVideoEventListener) eventType -> {
            switch (eventType){
                // start
                case 0:
                    AdVideoManager.getInstance(this).onPlaying();
                    break;

                // complete
                case 7:
                    AdLog.log("VIDEO", "onVideoEvent: complete");
                    videoCompleted = true;
                    AdVideoManager.getInstance(this).onFinished();
                    finish();
                    break;

                // pause
                case 1:
                    AdVideoManager.getInstance(this).onPaused();
                    break;

                // resume
                case 2:
                    AdLog.log("VIDEO", "onVideoEvent: resume");
                    break;

                // skip
                case 8:
                    AdLog.log("VIDEO", "onVideoEvent: skip");
                    // Set before finish so the state listener below does not report the stop again.
                    videoCompleted = true;
                    AdVideoManager.getInstance(this).onStopped();
                    finish();
                    break;

                default:
                    break;
            }
        });

        // A state change of type 2 before the video completed counts as a skip
        interstitialView.addStateChangeListener((SASAdView.OnStateChangeListener) playerState -> {
            if (playerState.getType() == 2 && !videoCompleted) {
                AdVideoManager.getInstance(this).onStopped();
                finish();
            }
        });

        // Runs only after both listeners are attached; the AdEventListener receives the loader's
        // ad events.
        SmartAdLoader.load(this, interstitialView, true, "INTERSTITIAL", "VIDEO", new AdEventListener(this));
    }

    @Override
    public void finish() {
        // Every exit through the listeners calls finish, so each of them also closes the
        // interstitial view here.
        super.finish();
        interstitialView.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded before the ad starts loading, so getCurrentActivity already returns this
        // instance while the ad loads.
        currentActivity = this;
        // The window feature and fullscreen flag are set before setContentView, since features
        // cannot be requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ad_video);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        interstitialView = findViewById(R.id.interstitial_video_view);
        // interstitialView must be assigned first, because loadVideoAd uses it straight away.
        loadVideoAd();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference so the destroyed activity is not kept alive by it.
        currentActivity = null;
        interstitialView.onDestroy();
        super.onDestroy();
    }

    /**
     * Empty override ignores the back button, so the ad cannot be dismissed that way.
     */
    @Override
    public void onBackPressed() {
    }
}
