package com.bellalio.oiwifi.model;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import unnamed.FonNetworkMatcher;

/**
 * A scan result of the older client; sorts strongest signal first.
 */
public class AppScanResult implements Comparable<AppScanResult> {

    public final ScanResult scanResult;

    public AppScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    /** True when the device is connected to this network (same SSID, quotes aside, and BSSID). */
    public boolean isConnectedNetwork(WifiManager wifiManager, Context context) {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info != null && info.getSSID() != null
                && FonNetworkMatcher.stripQuotes(info.getSSID()).equals(scanResult.SSID)
                && scanResult.BSSID != null && scanResult.BSSID.equalsIgnoreCase(info.getBSSID());
    }

    @Override
    public int compareTo(AppScanResult other) {
        return Integer.compare(other.scanResult.level, scanResult.level);
    }

    @Override
    public String toString() {
        return String.valueOf(scanResult);
    }
}
