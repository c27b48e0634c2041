/*
 * Runnable that reads the wifi state code from a broadcast intent's extras, logs it by name and
 * reacts to three states. Disabling and disabled notify WifiHandlerUtils, and enabled starts
 * WifiNetworkStateHandler monitoring. WifiStateHandler runs one per broadcast on AsyncTask's
 * executor.
 */
package br.com.bellalio.wifi.library.connection.handler;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import timber.log.Timber;

public final class WifiStateChangeTask implements Runnable {
    private final Intent intent;
    private final Context context;

    public final void run() {
        String stateMessage;
        Intent intent = this.intent;
        Bundle bundle = intent.getExtras();
        int state;
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, and 0 equals WIFI_STATE_DISABLING.
            state = bundle.getInt("wifi_state");
        } else {
            // With no extras the state is treated as unknown, so only a log line results.
            state = WifiManager.WIFI_STATE_UNKNOWN;
        }
        switch (state) {
            case WifiManager.WIFI_STATE_DISABLING:
                stateMessage = "Received a new wifi state: ".concat("WIFI_STATE_DISABLING");
                WifiHandlerUtils.Companion.notifyChangingNetworkOrDisconnecting(context);
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                stateMessage = "Received a new wifi state: ".concat("WIFI_STATE_DISABLED");
                WifiHandlerUtils.Companion.notifyWifiDisabled();
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                stateMessage = "Received a new wifi state: ".concat("WIFI_STATE_ENABLING");
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                stateMessage = "Received a new wifi state: ".concat("WIFI_STATE_ENABLED");
                WifiNetworkStateHandler.Companion.startMonitoring(this.context);
                break;
            case WifiManager.WIFI_STATE_UNKNOWN:
                stateMessage = "Received a new wifi state: ".concat("WIFI_STATE_UNKNOWN");
                break;
            // An unrecognised code logs the bare prefix, without the number.
            default:
                stateMessage = "Received a new wifi state: ";
                break;
        }
        Timber.d(stateMessage);
    }

    public WifiStateChangeTask(Intent intent, Context context) {
        this.intent = intent;
        this.context = context;
    }
}
