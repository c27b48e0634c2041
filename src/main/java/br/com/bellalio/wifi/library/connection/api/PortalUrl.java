package br.com.bellalio.wifi.library.connection.api;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import br.com.bellalio.wifi.library.connection.util.WifiUtil;

import java.io.Serializable;

/**
 * Represents a url which contains a placeholder which is to be replaced at runtime to
 * fill in required data.
 */
public class PortalUrl implements Serializable{

    public String url;

    public PortalUrl(String url){
        this.url = url;
    }

    private String getIpAddress(Context context){
        String ipAddress = null;

        // Uses the application context, so the system service never holds on to an Activity
        // context.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(wm != null) {
            WifiInfo wifiInfo = wm.getConnectionInfo();
            if (wifiInfo != null) {
                ipAddress = WifiUtil.intToIp(wifiInfo.getIpAddress());
            }
        }
        return ipAddress;
    }

    /**
     * @return the portal url with the ip address placeholder replaced, or null when no address is available
     */
    public String getUrl(Context context) {
        String ipAddress = getIpAddress(context);
        if(url != null && ipAddress != null && !ipAddress.equals("0.0.0.0")) {
            // Replaces every "{ipaddress}"; a template without it is returned unchanged.
            return url.replace("{ipaddress}", ipAddress);
        } else {
            return null;
        }
    }
}
