/*
 * Holds one process-wide WISPr session flag, plus a network key taken from a portal URL.
 * initialize must be called before getInstance. Reconnection is suppressed only when the flag is
 * on and the current SSID's behaviour lists a particular profile name. The network key is kept in
 * memory and mirrored in WisprPrefs, so it survives the field being lost.
 */
package app.util;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;

import java.util.List;

import wifi.profiles.BehaviourRegistry;

public class WisprSession {
    /**
     * Each initialize call replaces the previous instance and drops its network key.
     */
    public static WisprSession instance;
    public boolean enabled = false;
    /**
     * In-memory copy, set by setNetworkKey, that getNetworkKey reads first.
     */
    public String networkKey = null;

    public WisprSession(boolean enabled) {
        this.enabled = enabled;
    }

    public static void initialize(boolean enabled) {
        instance = new WisprSession(enabled);
    }

    public static WisprSession getInstance() {
        if (instance == null) {
            // Thrown until initialize has run at least once.
            throw new IllegalStateException("You must initialize with initialize() first.");
        }
        return instance;
    }

    public final boolean isFonProfileNetwork(Context context) {
        boolean result = false;
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager != null) {
            WifiInfo wifiInfo = manager.getConnectionInfo();
            if (wifiInfo != null) {
                BehaviourRegistry behaviourRegistry = BehaviourRegistry.getInstance();
                // Looks the behaviour up by stripped SSID alone, with no context.
                final MCareWisprBehaviour behaviour = behaviourRegistry.findBehaviourBySsid(WifiUtil.stripQuotes(wifiInfo.getSSID()));
                if (behaviour != null) {
                    List<String> profiles = behaviour.getCreateProfiles();
                    if (profiles != null) {
                        // True only when the behaviour's profile list contains this exact name.
                        result = profiles.contains("Oi WiFi Fon");
                    }
                }
            }
        }
        return result;
    }

    public final boolean shouldReconnect(Context context) {
        // Example: on such a network with enabled true this returns false. With enabled false, or
        // on any other network, it returns true.
        return !isFonProfileNetwork(context) || !enabled;
    }

    public void setNetworkKey(Context context, String originalUrl) {
        // A null or empty URL leaves both the field and the stored value unchanged.
        if (!TextUtils.isEmpty(originalUrl)) {
            Uri uri = Uri.parse(originalUrl);
            // For example, ...?networkKey=abc gives "abc". A URL without the parameter gives null.
            networkKey = uri.getQueryParameter("networkKey");
            if (networkKey != null) {
                // Persisted under the same raw key that getNetworkKey falls back to.
                WisprPrefs.putStringByKey(context, "networkKey", networkKey);
            } else {
                WisprPrefs.removeByKey(context, "networkKey");
                shouldReconnect(context);
            }
        }
    }

    public String getNetworkKey(Context context) {
        // Checks memory first and then the stored value. For example, after a new instance the
        // field is null and the saved key is returned.
        return networkKey != null ? networkKey : WisprPrefs.getStringByKey(context, "networkKey", null);
    }

}
