/*
 * Never claims an SSID for WISPr login, but reports SSIDs beginning with AUTO-OIWIFI as EAP-SIM
 * networks, ignoring case and surrounding quotes; construction sets the realm suffix to oiwifi.
 */
package br.com.bellalio.wifi.behaviour;

import android.content.Context;
import android.text.TextUtils;

import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;


public class EAPBehaviour extends MCareWisprBehaviour {

	public static final long serialVersionUID = 1L;

	public EAPBehaviour(Context context, String username, String password) {
		super(context, username, password);
		initialize();
	}

	private void initialize() {
		setRealmSuffix("oiwifi");
	}

    @Override
    public boolean isOwnSsid(String ssid) {
        return false;
    }

    @Override
    public boolean isEapSimSsid(String ssid) {
        if (ssid != null) {
            // Quotes are stripped before upper-casing, so "\"auto-oiwifi 2\"" becomes AUTO-OIWIFI
            // 2 and matches.
            String normalizedSsid = WifiUtil.stripQuotes(ssid).toUpperCase();
            if (!TextUtils.isEmpty(normalizedSsid) && normalizedSsid.startsWith("AUTO-OIWIFI")) {
                return true;
            }   
        }   
        return false;
    }

}
