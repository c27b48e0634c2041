/*
 * Logs off from a WISPr hotspot and then drops the Wi-Fi link. disconnectCurrentNetwork reads the
 * current connection, finds the matching behaviour in BehaviourRegistry, and sends a logoff
 * request. It then publishes a disconnecting event and calls WifiDisconnector, but only for SSIDs
 * that the behaviour owns. The logoff URL is taken from WisprPrefs, the behaviour, or
 * WifiCredentials, in that order.
 */
package app.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.event.payload.EventMessage;
import app.net.http.HttpCallback;
import app.net.http.HttpClient;
import app.net.http.HttpResult;
import app.wifi.ext.ConnectivityUtil;
import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import wifi.credentials.WifiCredentials;
import wifi.profiles.BehaviourRegistry;

import java.io.IOException;

public class WisprDisconnector {

    public static void onWifiDisconnected(Context context, WifiInfo wifiInfo, MCareWisprBehaviour behaviour) {
        String ssid = wifiInfo.getSSID();
        if (ssid != null) {
            if (ssid.length() > 0) {
                // Quotes are stripped only for the ownership check. The raw, quoted SSID is what
                // WifiDisconnector receives.
                boolean ownSsid = behaviour.isOwnSsid(WifiUtil.stripQuotes(ssid));
                if (ownSsid) {
                    EventMessage.Builder eventBuilder = new EventMessage.Builder();
                    eventBuilder.setState(State.DISCONNECTING_FROM_WIFI_NETWORK);
                    eventBuilder.addDelivery(EventDelivery.UI);
                    eventBuilder.build().publish(); //Dispara evento / Start event

                    // Runs after the event has been published, so the UI learns of the disconnect
                    // before it happens.
                    WifiDisconnector.disconnect(context, ssid);
                }
            }
        }
    }

    public static void disconnectCurrentNetwork(Context context) {
        final Context appContext = context.getApplicationContext();
        final WifiManager wifiManager = ConnectivityUtil.getWifiManager(appContext);
        if (wifiManager != null) {
            final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                BehaviourRegistry behaviourRegistry = BehaviourRegistry.getInstance();
                // No behaviour means no logoff request and no disconnect.
                final MCareWisprBehaviour behaviour = behaviourRegistry.findBehaviourFor(appContext, wifiInfo);
                if (behaviour != null) {
                    // The logoff request is only queued before the disconnect. Its response is
                    // never awaited.
                    sendLogoffRequest(appContext, behaviour);
                    onWifiDisconnected(appContext, wifiInfo, behaviour);
                }
            }
        }
    }

    public static void sendLogoffRequest(Context context, MCareWisprBehaviour behaviour) {
        String disconnectUrl = WisprPrefs.getDisconnectUrl(context);
        // A stored URL made only of whitespace counts as missing, so the behaviour's logoff URL is
        // used instead.
        if (disconnectUrl == null || disconnectUrl.trim().length() == 0) {
            disconnectUrl = behaviour.getLogoffUrl();
        }

        if (disconnectUrl == null || disconnectUrl.trim().length() == 0) {
            // Last fallback, used when both the stored URL and the behaviour URL are empty.
            disconnectUrl = WifiCredentials.getLogOffUrl(context);
        }

        if (!disconnectUrl.trim().isEmpty()) {
             // The request is fire-and-forget: both callbacks ignore the outcome.
             new HttpClient.Config(context)
                   .build()
                   .getAsync(disconnectUrl, null, new HttpCallback() {
                @Override
                public void onResponse(HttpResult result) {
                    //ignored
                }

                @Override
                public void onFailure(IOException ioe) {
                    //ignored
                }
            });
        }

        // The stored URL is removed whether or not a request was sent. The next logoff therefore
        // falls back to the behaviour URL unless a new one is saved.
        WisprPrefs.clearDisconnectUrl(context);
    }

    public static void startDisconnectService(Context context) {
        // A null context is ignored quietly.
        if (context != null) {
            timber.log.Timber.i("Disconnecting service starting");
            disconnectCurrentNetwork(context);
        }
    }

}
