package br.com.bellalio.wifi.library.report.util;

import br.com.bellalio.wifi.library.connection.util.WifiUtil;

public class Utils {

    /**
     * The dotted form of an IPv4 address as WifiInfo gives it; 0 is "0.0.0.0".
     */
    public static String getIPAddress(int ipAddress) {
        return WifiUtil.intToIp(ipAddress);
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
