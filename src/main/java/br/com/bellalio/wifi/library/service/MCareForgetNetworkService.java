/*
 * Disconnects from and forgets the current Wi-Fi network, then ends the session.
 * startForgetNetwork sends the target SSID as an extra. onHandleIntent acts only when that SSID is
 * empty or equals the current connection's SSID. It then disables the network (or removes it if
 * disabling fails), saves the configuration, clears the stored last SSID and finishes the
 * SessionManager session using the application's interval.
 */
package br.com.bellalio.wifi.library.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Debug;

import br.com.bellalio.wifi.library.application.WifiLibraryApplication;
import app.session.SessionManager;
import br.com.bellalio.logging.Logger;

public class MCareForgetNetworkService extends IntentService {

	protected static String serviceTag = MCareForgetNetworkService.class.getSimpleName();
	protected static String ssidExtraKey = "kSsidToForget";

	public MCareForgetNetworkService() {
		super(serviceTag);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (Debug.isDebuggerConnected()) {
			Debug.waitForDebugger();
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
        Logger.debug(serviceTag, "Desconectando e esquecendo a rede wifi atual");

        // An intent without the extra leaves this empty, which means forget whatever network is
        // current.
        String ssidToForget = "";
        if (intent != null && intent.hasExtra(ssidExtraKey)) {
            ssidToForget = intent.getStringExtra(ssidExtraKey);
        }

        WifiManager networkManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String currentSsid = networkManager.getConnectionInfo().getSSID();

        // Compares against getSSID's raw value, so callers must pass the SSID in that same form;
        // MCareLogOffService passes it unstripped.
        if (ssidToForget.length() == 0 || currentSsid.contentEquals(ssidToForget)) {
            // removeNetwork is tried only when disableNetwork returns false.
            if (!networkManager.disableNetwork(networkManager.getConnectionInfo().getNetworkId())) {
                networkManager.removeNetwork(networkManager.getConnectionInfo().getNetworkId());
            }
            networkManager.saveConfiguration();

            WifiLibraryApplication.getInstance().clearLastSsid();
            long intervalMillis = WifiLibraryApplication.getInstance().getIntervalMillis();

            SessionManager forgetHelper = SessionManager.getInstance(this);
            forgetHelper.finishSession(intervalMillis);
        }
	}

	public static void startForgetNetwork(Context context, String ssidToForget) {
		if (context != null) {
			Intent intent = new Intent(context, MCareForgetNetworkService.class);
			intent.putExtra(ssidExtraKey, ssidToForget);
			context.startService(intent);
		} else {
			Logger.error(serviceTag, "Received a null context.");
		}
	}
}
