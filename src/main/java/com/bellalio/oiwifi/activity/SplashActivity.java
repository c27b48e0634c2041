package com.bellalio.oiwifi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.bellalio.oiwifi.R;

import unnamed.SplashTimer;

/**
 * The older client's splash: SplashTimer opens the status screen after splashDelay ms, or at once
 * when a touch clears enabled.
 */
public class SplashActivity extends Activity {

    public boolean enabled = true;
    public int splashDelay = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legacy_splash);
        new SplashTimer(this).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            enabled = false;
        }
        return true;
    }
}
