/*
 * Inflates the splash layout and, after a given delay, tells listeners that the countdown has
 * completed.
 */
package br.com.bellalio.wifi.splash;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import br.com.bellalio.oiwifi.R;

import app.listeners.BaseComponent;

public class SplashView extends BaseComponent {

    public View view;

    public enum ListenerTypes {
        COUNTDOWN_COMPLETED
    }

    public SplashView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.activity_splash, null);
    }

    public View getView() {
        return view;
    }

    /**
     * The delay is in milliseconds. Handler() binds to the calling thread's Looper, so this must
     * be called on a thread that has one, and listeners run on that thread.
     */
    public void startCountdown(long countdownTime) {
        Handler handler = new Handler();
        handler.postDelayed(() -> notifyListeners(ListenerTypes.COUNTDOWN_COMPLETED), countdownTime);
    }
}
