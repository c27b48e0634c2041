/*
 * Recognises Fon hotspot SSIDs for WISPr login. After stripping quotes and upper-casing, a name
 * equal to OI WIFI FON or starting with FON_ matches. It never reports EAP-SIM, and construction
 * sets the realm suffix oiwifi and a redirect limit of 5.
 */
package br.com.bellalio.wifi.behaviour;

import android.content.Context;
import android.text.TextUtils;

import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;

public class FonWisprBehaviour extends MCareWisprBehaviour {

	public static final long serialVersionUID = -817441937462819240L;

	public FonWisprBehaviour(Context context, String username, String password) {
		super(context, username, password);

		this.initialize();
	}

	private void initialize() {
		setRealmSuffix("oiwifi");
		setFollowRedirectsLimit(5);
	}

	@Override
	public boolean isOwnSsid(String ssid) {
		if (null != ssid) {

			String normalizedSsid = WifiUtil.stripQuotes(ssid).toUpperCase();

			if (!TextUtils.isEmpty(normalizedSsid)) {

				if (normalizedSsid.toUpperCase().equals("OI WIFI FON")
						|| normalizedSsid.startsWith("FON_")
						|| normalizedSsid.startsWith("FON_")) {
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
