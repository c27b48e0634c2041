/*
 * Handles the connect button when the current network is a known hotspot. It clears the
 * session-expired flag and then tests the connected SSID and BSSID against the OiWifi, Fon and Vex
 * filters, in that order. It authenticates with the log action of the first match, passed as both
 * the credential type and the service action. Nothing happens if there is no connection info or if
 * no filter matches.
 */
package unnamed;

import android.view.View;

import com.bellalio.oiwifi.network.service.WISPrLoggerService;

 class ConnectClickListener implements View.OnClickListener {
	final WifiStatusActivity outer;

	ConnectClickListener(WifiStatusActivity activity) {
		super();
		outer = activity;
	}

	public void onClick(View view) {
		outer.resetSessionFlag();

		if (outer.wifiManager.getConnectionInfo() != null) {
			String ssid = outer.wifiManager.getConnectionInfo().getSSID();
			String bssid = outer.wifiManager.getConnectionInfo().getBSSID();

			if (OiWifiNetworkFilter.isOiWifiSsid(ssid, bssid)) {
				outer.fonConnection = false;
				outer.authenticate(outer.wifiManager,
						WISPrLoggerService.metroLogAction, WISPrLoggerService.metroLogAction);

			} else if (FonNetworkMatcher.isFonNetwork(ssid, bssid)) {
				outer.fonConnection = false;
				outer.authenticate(outer.wifiManager,
						WISPrLoggerService.fonLogAction, WISPrLoggerService.fonLogAction);

			} else if (VexNetworkFilter.isVexSsid(outer.context, ssid)) {
				outer.fonConnection = true;
				outer.authenticate(outer.wifiManager,
						WISPrLoggerService.vexLogAction, WISPrLoggerService.vexLogAction);
			}
		}
	}

}
