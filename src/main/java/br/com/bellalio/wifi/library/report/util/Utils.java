package br.com.bellalio.wifi.library.report.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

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

    /**
     * The newest last-known fix of any location provider, or null without a fix or without the
     * location permission.
     */
    public static Location getMyLocation(Context context) {
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager != null) {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        }
        return best;
    }
}
