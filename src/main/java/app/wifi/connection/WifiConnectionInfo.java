/*
 * Captures the SSID, BSSID and security flag of the current Wi-Fi connection through a builder,
 * and identifies connections by BSSID alone. fromCurrentConnection asks WifiManager for the
 * connection info and, only when the SSID passes the validity check, fills the builder with the
 * quote-stripped SSID, the raw BSSID and the security flag. Otherwise it returns an object with
 * null SSID and BSSID and secure false. Two objects are equal when their BSSIDs match, whatever
 * their SSID or security flag.
 */
package app.wifi.connection;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import br.com.bellalio.wifi.library.connection.util.WifiUtil;

public class WifiConnectionInfo {
    public String ssid;
    public String bssid;
    public boolean secure;

    public WifiConnectionInfo() {
    }

    public static WifiConnectionInfo fromCurrentConnection(Context context) {
        // The application context is used for the system service, so the WifiManager is not bound
        // to a short-lived activity context.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        Builder builder = new WifiConnectionInfo.Builder();

        if (info != null) {
            String ssid = info.getSSID();
            String bssid = info.getBSSID();

            if (ssid != null && WifiUtil.isValidSsid(ssid)) {
                builder.setSsid(WifiUtil.stripQuotes(ssid));
                builder.setBssid(bssid);
                // The security check gets the SSID still in its quotes, while the stored SSID is
                // stripped.
                boolean isSecure = WifiUtil.isSecuredNetwork(wifiManager, ssid, context);
                Builder.setSecure(builder, isSecure);
            }
        }

        return builder.build();
    }

    public String getBssid() {
        return bssid;
    }

    public String getSsid() {
        return ssid;
    }

    public boolean isSecure() {
        return secure;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj == null || !(obj instanceof WifiConnectionInfo)) return false;

        String bssid = ((WifiConnectionInfo) obj).bssid;

        // A null BSSID on either side makes this false, so two objects built without a connection
        // are unequal unless they are the same instance; hashCode uses 0 for null to stay
        // consistent.
        return bssid != null && bssid.equals(this.bssid);
    }

    @Override
    public int hashCode() {
        return bssid != null ? bssid.hashCode() : 0;
    }

    public WifiConnectionInfo(Builder builder) {
        this.ssid = Builder.getSsid(builder);
        this.bssid = Builder.getBssid(builder);
        boolean validated = Builder.isValidated(builder);
        long timestamp = System.currentTimeMillis();
        this.secure = Builder.isSecure(builder);
    }

    public static class Builder {
        public String ssid;

        public String bssid;

        public boolean validated;

        public boolean secure = false;

        public Builder() {
        }

        public Builder setSsid(String ssid) {
            this.ssid = ssid;
            return this;
        }

        public Builder setBssid(String bssid) {
            this.bssid = bssid;
            return this;
        }

        public static String getSsid(Builder builder) {
            return builder.ssid;
        }

        public static String getBssid(Builder builder) {
            return builder.bssid;
        }

        public static boolean isValidated(Builder builder) {
            return builder.validated;
        }

        public static boolean isSecure(Builder builder) {
            return builder.secure;
        }

        /**
         * Returns the assigned flag rather than the builder, so unlike setSsid and setBssid it
         * cannot be chained.
         */
        public static boolean setSecure(Builder builder, boolean secure) {
            return builder.secure = secure;
        }

        public WifiConnectionInfo build() {
            return new WifiConnectionInfo(this);
        }
    }

}
