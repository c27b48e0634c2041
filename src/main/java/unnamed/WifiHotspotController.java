/*
 * Reads and toggles the device's Wi-Fi access point by calling WifiManager methods through
 * reflection. Failures are logged and turned into fallback results.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;

public class WifiHotspotController {

  private final WifiManager wifiManager;

  public WifiHotspotController(Context context) {
    this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
  }

  /**
   * Returns getWifiApState's result. If the method is missing or the call fails, it returns 4.
   */
  public int getHotspotState() {
    int wifiState = WifiManager.WIFI_STATE_UNKNOWN;

    try {
      Method method = wifiManager.getClass().getMethod("getWifiApState");
      wifiState = ((Integer) method.invoke(wifiManager));
    } catch (Exception e) {
      Log.e("WiFiHotspotActivity", "", e);
      wifiState = 4;
    }

    return wifiState;
  }

  /**
   * Returns the reflected call's result, or false on any exception.
   */
  public boolean setHotspotEnabled(WifiConfiguration value, boolean enabled) {
    boolean result = false;

    try {
      // Wi-Fi is switched off before enabling the access point; disabling the access point leaves
      // Wi-Fi as it is.
      if (enabled) {
        wifiManager.setWifiEnabled(false);
      }

      Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
      result = (Boolean) method.invoke(wifiManager, value, enabled);
    } catch (Exception e) {
      Log.e("WiFiHotspotActivity", "", e);
      result = false;
    }

    return result;
  }
}
