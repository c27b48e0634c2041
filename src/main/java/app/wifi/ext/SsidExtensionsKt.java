package app.wifi.ext;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import p.x.c.r_2;

public final class SsidExtensionsKt {
    @Nullable
    public static final String getCleanedSsid(@NotNull ScanResult scanResult) {
        String cleanedSsid;
        r_2.c(scanResult, "$this$getCleanedSsid");
        // A null SSID yields null rather than an exception.
        if (scanResult.SSID != null) {
            String ssid = scanResult.SSID;
            r_2.b(ssid, "SSID");
            cleanedSsid = p.c0.r_2.k(ssid, "\"", "", false, 4, (Object) null);
        } else {
            cleanedSsid = null;
        }
        return cleanedSsid;
    }

    @Nullable
    public static final String getCleanedSsid(@NotNull WifiInfo wifiInfo) {
        String cleanedSsid;
        r_2.c(wifiInfo, "$this$getCleanedSsid");
        if (wifiInfo.getSSID() != null) {
            String ssid = wifiInfo.getSSID();
            r_2.b(ssid, "ssid");
            cleanedSsid = p.c0.r_2.k(ssid, "\"", "", false, 4, (Object) null);
        } else {
            cleanedSsid = null;
        }
        return cleanedSsid;
    }
}
