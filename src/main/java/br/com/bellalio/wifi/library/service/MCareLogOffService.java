/*
 * Logs the user off the current Wi-Fi hotspot and then forgets the network. startLogOff looks up
 * the MCareWisprBehaviour for the current connection in BehaviourRegistry and passes it as a
 * serializable extra; without one, nothing starts. onHandleIntent sends a GET to the logoff URL.
 * Then, if the connected SSID belongs to that behaviour, it publishes a disconnecting event and
 * hands the SSID to MCareForgetNetworkService.
 */
package br.com.bellalio.wifi.library.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Debug;

import app.net.http.HttpClient;
import wifi.profiles.BehaviourRegistry;
import wifi.credentials.WifiCredentials;
import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;

import br.com.bellalio.logging.Logger;
import app.event.payload.EventMessage;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery;

public class MCareLogOffService extends IntentService {

	protected static String serviceTag = MCareLogOffService.class.getSimpleName();

	public MCareLogOffService() {
		super(serviceTag);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (Debug.isDebuggerConnected()) {
			Debug.waitForDebugger();
		}
	}

	protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        WifiManager networkManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // A null intent or a missing extra yields null, and the whole handler is skipped.
        MCareWisprBehaviour wisprBehaviour = intent == null ? null : (MCareWisprBehaviour) intent.getSerializableExtra("extraWisprBehaviour");
        if (wisprBehaviour != null) {
            String urlLogoff = wisprBehaviour.getLogoffUrl();
            // The behaviour's own logoff URL wins; the stored credentials URL is only a fallback
            // when that one is null or blank.
            if (urlLogoff == null || urlLogoff.trim().length() == 0) {
                urlLogoff = WifiCredentials.getLogOffUrl(context);
            }
            if (urlLogoff != null && urlLogoff.trim().length() > 0) {
                // With no URL from either source no request is sent, but the network is still
                // checked and forgotten below.
                new HttpClient.Config(context).build().get(urlLogoff, null);
            }

            // remove the internal network configuration
            String ssid = networkManager.getConnectionInfo().getSSID();

            // Ownership is tested on the quote-stripped SSID while the raw SSID is passed on,
            // because MCareForgetNetworkService compares it with the raw getSSID value.
            if (ssid != null && ssid.length() > 0 && wisprBehaviour.isOwnSsid(WifiUtil.stripQuotes(ssid))) {
                EventMessage disconnectingFromNetworkEvent = new EventMessage.Builder()
                        .setState(State.DISCONNECTING_FROM_WIFI_NETWORK)
                        .addDelivery(EventDelivery.UI)
                        .build();
                disconnectingFromNetworkEvent.publish();
                MCareForgetNetworkService.startForgetNetwork(context, ssid);
            }
    	}
	}

	public static void startLogOff(Context context) {
		if (context != null) {
			WifiManager networkManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifi = networkManager.getConnectionInfo();
			MCareWisprBehaviour wisprBehaviour = BehaviourRegistry.getInstance().findBehaviourFor(context, wifi);
			if (wisprBehaviour != null) {
				Intent intent = new Intent(context, MCareLogOffService.class);
				intent.putExtra("extraWisprBehaviour", wisprBehaviour);
				context.startService(intent);
			} else {
				Logger.error(serviceTag, "Behaviour não pode ser nulo.");
			}
		} else {
			Logger.error(serviceTag, "Contexto não pode ser nulo.");
		}
	}
}
