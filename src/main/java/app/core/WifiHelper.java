package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import wifi.profiles.BehaviourRegistry;
import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;

import java.util.Set;

import app.ui.dialog.DialogHelper;
import mubi.logging.LogHelper;
import timber.log.Timber;

/**
 * General-purpose Wifi-helper class. Provides a variety of interactions and functionality with
 * wifi, such as info-retrieval.
 *
 */
public class WifiHelper {

  /**
   * Helper method to retrieve the access point's BSSID address from the connected Wifi.
   *
   * @param context Application context.
   * @return The access point's (router's) BSSID hardware address, or null if it is not possible to
   * retrieve it.
   */
  public static String getBssid(Context context) {
    // Returns null when the service or connection info is unavailable.
    WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

    if (wifiMgr != null) {
      WifiInfo wifi = wifiMgr.getConnectionInfo();
      if (wifi != null) {
        return wifi.getBSSID();
      }
    }

    return null;
  }

  /**
   * Helper method to retrieve the IP address from the connected Wifi.
   *
   * @param context Application context.
   * @return The device's IP address, or null if it is not possible to retrieve it.
   */
  public static String getIpAddress(Context context) {
    WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

    if (wifiMgr != null) {
      WifiInfo wifi = wifiMgr.getConnectionInfo();
      if (wifi != null) {
        // WifiInfo reports the address as an int, which is converted to text here.
        return WifiUtil.intToIp(wifi.getIpAddress());
      }
    }

    return null;
  }

  /**
   * Helper method to retrieve the network's SSID (WiFi name). This method checks if there's a WiFi
   * connection before retrieving the SSID. Therefore, if the user is connected to a data network,
   * it will return an empty string.
   *
   * @param context Application context.
   * @return An empty String in case there's no connected WiFi, otherwise, the network's SSID.
   */
  public static String getSsid(Context context) {
    // The manager is not null-checked here, unlike the other getters.
    WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    WifiInfo wifi = wifiMgr.getConnectionInfo();

    // Only a completed supplicant handshake counts as connected, so a device still associating
    // gets an empty string.
    if (isWifiConnected(wifiMgr)) {
      return WifiUtil.stripQuotes(wifi.getSSID());
    } else {
      return "";
    }
  }

  /**
   * checks if the device has an active WiFi connection
   *
   * @param wifiMgr The application's WiFi manager.
   * @return true if there's an active WiFi connection. Otherwise, False.
   */
  public static boolean isWifiConnected(WifiManager wifiMgr) {
    WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
    if (wifiInfo != null) {
      SupplicantState supState = wifiInfo.getSupplicantState();
      if (supState != null) {
        // Intermediate states such as associating or authenticating return false.
        return supState.equals(SupplicantState.COMPLETED);
      }
    }
    return false;
  }

  public static void showLocationDialog(Context context) {
    // Below API 23 no location check or dialog happens at all.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return;
    }

    if (context == null) {
      LogHelper.error("WifiUtils", "Received a null context.");
      return;
    }

    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

    if (lm == null) {
      return;
    }

    boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

    // The dialog appears only when both the network and GPS providers are off; either one enabled
    // is enough.
    if (!network_enabled && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
      try {
        String tit = context.getString(R.string.dialog_location_needed_title);
        String msg = context.getString(R.string.dialog_location_needed_message);
        String btn = context.getString(R.string.dialog_location_needed_action);

        // A non-Activity context throws ClassCastException here and is only logged, so no dialog
        // is shown.
        DialogHelper.showAlert((Activity) context, tit, msg, btn, true,
          (dialog, which) -> {
            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
          });

      } catch (ClassCastException exception) {
        Timber.w("Could not cast context to an activity");
        exception.printStackTrace();
      }
    }
  }

  /**
   * Returns TRUE if the SSID of the connected network is recognized as its own by any registered
   * connection-behaviour. Returns false if no connection info can be retrieved or no behaviour
   * recognizes the currently connected network.
   *
   * @param context The application/activity-context.
   * @return True if the connected network is recognized by a behaviour.
   */
  public static boolean isOwnNetworkConnected(Context context) {
    WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

    if (wifiMgr != null) {
      WifiInfo wifi = wifiMgr.getConnectionInfo();
      if (wifi != null) {
        Set<MCareWisprBehaviour> behaviours = BehaviourRegistry.getInstance().getBehaviours();
        // WifiInfo.getSSID wraps UTF-8 names in double quotes, so they are stripped before
        // matching behaviour SSIDs.
        String ssidStripped = WifiUtil.stripQuotes(wifi.getSSID());

        // The first behaviour that claims the SSID wins; an empty registry returns false.
        for (MCareWisprBehaviour behaviour : behaviours) {
          if (behaviour.isOwnSsid(ssidStripped)) {
            return true;
          }
        }
      }
    }

    return false;
  }

}
