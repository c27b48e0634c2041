package unnamed;

import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Iterator;
import java.util.List;

public class WifiUtils {

    /**
     * Finds the {@link WifiConfiguration} whose SSID matches the SSID of the specified {@link ScanResult}.
     */
    static public WifiConfiguration findConfiguration(List<WifiConfiguration> configurations, ScanResult result) {
        // Returns the first configuration whose quote-stripped SSID equals the scan result's. Null
        // SSIDs are skipped. Returns null for no match or an empty or missing list.
        if (configurations == null) return null;
        boolean match = false;
        Iterator<WifiConfiguration> i = configurations.iterator();
        WifiConfiguration configuration = null;
        while (!match && i.hasNext()) {
            configuration = i.next();
            if (configuration.SSID != null)
                match = FonNetworkMatcher.stripQuotes(configuration.SSID).equals(FonNetworkMatcher.stripQuotes(result.SSID));
        }
        return match ? configuration : null;
    }

    /**
     * Checks if the device is associating with or connected to a network.
     */
    static public boolean isConnecting(WifiManager wifiManager) {
        // States from association through COMPLETED count, so a fully connected device also
        // returns true. Missing info or state gives false.
        boolean connecting = false;
        WifiInfo wi = wifiManager.getConnectionInfo();

        if (wi != null) {
            SupplicantState supState = wi.getSupplicantState();

            if (supState != null) {
                if (supState.equals(SupplicantState.ASSOCIATING) || supState.equals(SupplicantState.ASSOCIATED)
                        || supState.equals(SupplicantState.COMPLETED) || supState.equals(SupplicantState.FOUR_WAY_HANDSHAKE)
                        || supState.equals(SupplicantState.GROUP_HANDSHAKE))
                    connecting = true;
            }
        }

        return connecting;
    }
}
