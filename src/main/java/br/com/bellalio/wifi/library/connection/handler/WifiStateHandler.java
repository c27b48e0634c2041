/*
 * Receiver for WIFI_STATE_CHANGED_ACTION broadcasts that hands each intent to a
 * WifiStateChangeTask on AsyncTask's executor, so the state handling runs off the thread that
 * delivers the broadcast. One shared instance and one filter live in static fields. The nested
 * registrar registers that instance only while WifiHandlerUtils reports the wifi-state feature
 * enabled, and unregisters it even if it was never registered.
 */
package br.com.bellalio.wifi.library.connection.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Listener for wifi states changes
 */
public final class WifiStateHandler extends BroadcastReceiver {

    public static final IntentFilter wifiStateFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
    /**
     * register and unregister both use this single object, so unregistering removes exactly what
     * register added.
     */
    public static final WifiStateHandler instance = new WifiStateHandler();
    public static final WifiStateRegistrar registrar = new WifiStateRegistrar();

    public WifiStateHandler() {
        new Handler(Looper.getMainLooper());
    }

    public static final IntentFilter getWifiStateFilter() {
        return wifiStateFilter;
    }

    public static final WifiStateHandler getInstance() {
        return instance;
    }

    @Override
    public void onReceive(@Nullable Context context, @Nullable Intent intent) {
        // Both arguments are nullable by contract; a null one is logged and dropped rather than
        // queued.
        if (context == null || intent == null) {
            timber.log.Timber.w("Context or Intent null. This isn't expected. Aborting.");
            return;
        }
        AsyncTask.execute(new WifiStateChangeTask(intent, context));
    }

    public static final class WifiStateRegistrar {
        public WifiStateRegistrar() {
        }

        public final void register(@NotNull Context context) {
            if (WifiHandlerUtils.Companion.isWifiStateEnabled()) {
                context.registerReceiver(WifiStateHandler.getInstance(), WifiStateHandler.getWifiStateFilter());
            }
        }

        public final void unregister(@NotNull Context context) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, as happens when register skipped it; the exception is only logged.
            try {
                context.unregisterReceiver(WifiStateHandler.getInstance());
            } catch (IllegalArgumentException e) {
                timber.log.Timber.w(e);
            }
        }
    }
}
