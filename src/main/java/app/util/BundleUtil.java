/*
 * Reads and writes session, SSID, BSSID and payload extras in a Bundle under fixed private keys,
 * so writers and readers agree on the names. Every method accepts a null bundle: getters return
 * their default, and setters do nothing.
 */
package app.util;

import android.os.Bundle;

import br.com.bellalio.wifi.library.model.SessionBean;

public class BundleUtil {

    private static final String ARG_PAYLOAD = "argPayload";
    private static final String ARG_SESSION = "argSession";
    private static final String ARG_SSID = "argSsid";
    private static final String ARG_BSSID = "argBssid";

    public static SessionBean getSession(Bundle bundle) {
        SessionBean sessionBean = null;

        if (bundle != null) {
            // The cast throws ClassCastException if a non-SessionBean Serializable is stored under
            // the session key; a missing key gives null.
            sessionBean = (SessionBean) bundle.getSerializable(ARG_SESSION);
        }

        return sessionBean;
    }

    public static String getSsid(Bundle bundle) {
        return getString(bundle, ARG_SSID, "");
    }

    public static String getBssid(Bundle bundle) {
        return getString(bundle, ARG_BSSID, "");
    }

    /**
     * Both a null bundle and a missing key yield defaultValue.
     */
    public static String getString(Bundle bundle, String key, String defaultValue) {
        String value = defaultValue;
        
        if (bundle != null) {
            value = bundle.getString(key, defaultValue);
        }

        return value;
    }

    public static void putBssid(Bundle bundle, String bssid) {
        putStringIfNotNull(bundle, ARG_BSSID, bssid);
    }

    public static void putPayload(Bundle bundle, String payload) {
        putStringIfNotNull(bundle, ARG_PAYLOAD, payload);
    }
    
    public static void putSession(Bundle bundle, SessionBean sessionBean) {
        if (bundle != null) {
            bundle.putSerializable(ARG_SESSION, sessionBean);
        }
    }

    public static void putSsid(Bundle bundle, String ssid) {
        putStringIfNotNull(bundle, ARG_SSID, ssid);
    }

    /**
     * Null values are dropped instead of stored, so an existing entry under the key stays as it
     * was.
     */
    public static void putStringIfNotNull(Bundle bundle, String key, String value) {
        if (bundle != null && value != null) {
            bundle.putString(key, value);
        }
    }

}
