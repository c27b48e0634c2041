package br.com.bellalio.wifi.library.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.binder.ServiceBinder;
import wifi.handler.HandlerLifecycle;

import timber.log.Timber;

/**
 * Keeps the Wi-Fi monitoring running: while it lives, the scan, Wi-Fi state and network state
 * handlers are registered (HandlerLifecycle).
 */
public class WifiLibService extends Service {

    private final ServiceBinder binder = new ServiceBinder();

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, WifiLibService.class));
        } catch (IllegalStateException e) {
            // Android 8+ refuses to start a service while the app is in the background.
            Timber.w(e, "WifiLibService not started");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder.setService(this);
        HandlerLifecycle.Companion.startHandlers(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        HandlerLifecycle.Companion.stopHandlers(this);
        super.onDestroy();
    }
}
