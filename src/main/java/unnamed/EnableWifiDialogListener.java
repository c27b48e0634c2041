/*
 * Positive button of the hotspot alert from showAlertDialog. It builds a configuration with a
 * fixed SSID, asks WifiHotspotController to switch the hotspot off with it, and only then turns
 * Wi-Fi on. The button index is ignored.
 */
package unnamed;

import android.content.DialogInterface;
import android.net.wifi.WifiConfiguration;

class EnableWifiDialogListener implements android.content.DialogInterface.OnClickListener
 {
     final WifiStatusActivity outer;

     EnableWifiDialogListener(WifiStatusActivity activity)
     {
         super();
         this.outer = activity;
     }

     public void onClick(DialogInterface dialog, int which)
     {
         WifiConfiguration wificonfiguration = new WifiConfiguration();
         wificonfiguration.SSID = "Acme";
         wificonfiguration.allowedAuthAlgorithms.set(0);
         WifiHotspotController wifihotspotcontroller = new WifiHotspotController(this.outer);
         wifihotspotcontroller.setHotspotEnabled(wificonfiguration, false);
         this.outer.wifiManager.setWifiEnabled(true);
     }
 }
