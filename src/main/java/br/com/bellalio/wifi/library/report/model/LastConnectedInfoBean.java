package br.com.bellalio.wifi.library.report.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;

import br.com.bellalio.wifi.library.connection.util.WifiUtil;

/**
 * The last Wi-Fi network that had an address, kept so that losing it can be reported as a failed
 * connection.
 */
public class LastConnectedInfoBean {
    private static final String PREFS = "lastConnectedInfo";

    public String lastSsid;
    public String lastBssid;

    public LastConnectedInfoBean(WifiInfo wifiInfo) {
        this.lastSsid = WifiUtil.stripQuotes(wifiInfo.getSSID());
        this.lastBssid = wifiInfo.getBSSID();
    }

    private LastConnectedInfoBean(String lastSsid, String lastBssid) {
        this.lastSsid = lastSsid;
        this.lastBssid = lastBssid;
    }

    public void save(Context context) {
        prefs(context).edit().putString("ssid", lastSsid).putString("bssid", lastBssid).apply();
    }

    public static LastConnectedInfoBean get(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs.contains("ssid")
                ? new LastConnectedInfoBean(prefs.getString("ssid", null), prefs.getString("bssid", null))
                : null;
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }

    public static boolean hasAnLastConnectedInfo(Context context) {
        return prefs(context).contains("ssid");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
