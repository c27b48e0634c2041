/*
 * Returns the SSID of a scan result or of the current connection with every double-quote character
 * removed, or null when the platform gives no SSID. Both overloads check their receiver first and
 * throw NullPointerException on null.
 */
package app.wifi.ext;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class SsidExtensionsKt {
    @Nullable
    public static final String getCleanedSsid(@NotNull ScanResult scanResult) {
        String cleanedSsid;
        Intrinsics.checkNotNullParameter(scanResult, "$this$getCleanedSsid");
        if (scanResult.SSID != null) {
            String ssid = scanResult.SSID;
            Intrinsics.checkNotNullExpressionValue(ssid, "SSID");
            // replace removes all quotes, including any inside the name, so a quoted "Home"
            // becomes Home.
            cleanedSsid = ssid.replace("\"", "");
        } else {
            cleanedSsid = null;
        }
        return cleanedSsid;
    }

    @Nullable
    public static final String getCleanedSsid(@NotNull WifiInfo wifiInfo) {
        String cleanedSsid;
        Intrinsics.checkNotNullParameter(wifiInfo, "$this$getCleanedSsid");
        if (wifiInfo.getSSID() != null) {
            String ssid = wifiInfo.getSSID();
            // getSSID is called a second time here, and this check throws if that call returns
            // null after the first one passed.
            Intrinsics.checkNotNullExpressionValue(ssid, "ssid");
            // WifiInfo reports UTF-8 network names wrapped in quotes, and this removes them so the
            // result matches the plain name.
            cleanedSsid = ssid.replace("\"", "");
        } else {
            cleanedSsid = null;
        }
        return cleanedSsid;
    }
}
