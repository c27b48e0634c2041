/*
 * Recognises SSIDs starting with OIWIFI or OI WIFI for WISPr login, ignoring case and quotes. It
 * sets the realm suffix oiwifi and never reports EAP-SIM.
 */
package br.com.bellalio.wifi.behaviour;

import android.content.Context;
import android.text.TextUtils;

import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;


public class WiFiWisprBehaviour extends MCareWisprBehaviour {

	public static final long serialVersionUID = 1L;

	public WiFiWisprBehaviour(Context context, String username, String password) {
		super(context, username, password);
		initialize();
	}

	private void initialize() {
		setRealmSuffix("oiwifi");
	}

	@Override
	public boolean isOwnSsid(String ssid) {
		if (null != ssid) {

			String normalizedSsid = WifiUtil.stripQuotes(ssid).toUpperCase();

			if (!TextUtils.isEmpty(normalizedSsid)) {

				// OI WIFI FON also begins with OI WIFI, so it is excluded explicitly; OI WIFI
				// CENTRO or OIWIFI_X match.
				if (!normalizedSsid.toUpperCase().equals("OI WIFI FON")
						&& (normalizedSsid.startsWith("OIWIFI") || normalizedSsid
								.startsWith("OI WIFI"))) {
					return true;
				}
			}

		}

		return false;
	}
	


	@Override
	public boolean isEapSimSsid(String ssid) {
		return false;
	}
}
