package br.com.bellalio.wifi.ad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.domain.ConfigAdVideoEntity;
import br.com.bellalio.wifi.util.ConfigManager;

import com.ads.android.smart.sdk.loader.util.SmartAdLoader;

import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.ui.SASAdView;

import logging.util.AdLog;

import java.util.concurrent.TimeUnit;

/**
 * Full-screen activity that plays an interstitial video ad and reports its progress to
 * VideoStatusNotifier.
 */
public class AdVideoActivity extends AppCompatActivity {
    private static Activity currentActivity;

    private SASInterstitialView interstitialView;
    private boolean videoCompleted = false;
    Handler handler = new Handler();

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    private void loadVideoAd() {
        long defaultTimeoutMilli = TimeUnit.SECONDS.toMillis(60);
        ConfigAdVideoEntity config = ConfigManager.getInstance().getAdVideoConfig();
        // The timeout is passed as an int, so the configured millis must fit that range; without
        // config it is 60000.
        SASAdView.setDefaultAdLoadingTimeout((int) (config != null ? config.getMillisToLive() : defaultTimeoutMilli));

        interstitialView.a((SASAdView.f) eventType -> {
            switch (eventType){
                // start
                case 0:
                    VideoStatusNotifier.getInstance(this).onStart();
                    break;

                // complete
                case 7:
                    AdLog.log("VIDEO", "onVideoEvent: complete");
                    // Set before finish so the state listener below does not also report a skip.
                    videoCompleted = true;
                    VideoStatusNotifier.getInstance(this).onComplete();
                    finish();
                    break;

                // pause
                case 1:
                    VideoStatusNotifier.getInstance(this).onPaused();
                    break;

                // resume
                case 2:
                    AdLog.log("VIDEO", "onVideoEvent: resume");
                    break;

                // skip
                case 8:
                    AdLog.log("VIDEO", "onVideoEvent: skip");
                    VideoStatusNotifier.getInstance(this).onSkip();
                    finish();
                    break;

                default:
                    break;
            }
        });

        // A state change of type 2 before the video completed counts as a skip
        interstitialView.a((SASAdView.e_2) playerState -> {
            if (playerState.a() == 2 && !videoCompleted) {
                VideoStatusNotifier.getInstance(this).onSkip();
                finish();
            }
        });

        SmartAdLoader.load(this, interstitialView, true, "INTERSTITIAL", "VIDEO", new AdEventListener(this));
    }

    @Override
    public void finish() {
        super.finish();
        interstitialView.b();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds only the most recently created instance; onDestroy clears it.
        currentActivity = this;
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ad_video);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The view must be bound before loadVideoAd registers listeners on it.
        interstitialView = findViewById(R.id.interstitial_video_view);
        loadVideoAd();
    }

    @Override
    protected void onDestroy() {
        currentActivity = null;
        interstitialView.v();
        super.onDestroy();
    }

    /**
     * Empty, so back does nothing and the activity closes only through the ad listeners calling
     * finish.
     */
    @Override
    public void onBackPressed() {
    }
}
