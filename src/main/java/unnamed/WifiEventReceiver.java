/*
 * Keeps WifiStatusActivity in step with system Wi-Fi broadcasts and with the logger broadcast.
 * Scan results refresh the list of open networks, and the logger broadcast ends the progress
 * state. Wi-Fi or network state changes clear the results on disconnect and redraw the screen.
 * After any branch, including unmatched actions, the screen is redrawn unless the logger is
 * running, and a new scan is started, so scan broadcasts keep coming while the receiver is
 * registered.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WifiEventReceiver extends BroadcastReceiver
 {
     final WifiStatusActivity outer;

     WifiEventReceiver(WifiStatusActivity activity)
     {
         super();
         this.outer = activity;
     }

     public void onReceive(Context context, Intent intent)
     {
         String s = intent.getAction();
         if(s.equals("android.net.wifi.SCAN_RESULTS"))
         {
             this.outer.scanResults = WifiHelper.getOpenNetworks(context, this.outer.wifiManager);
             this.outer.wifiManager.startScan();
         } else
         if(s.equals("com.bellalio.oiwifi.WISPR_LOGGER"))
         {
             this.outer.loggerRunning = false;
             this.outer.hideProgress();
             this.outer.wifiManager.startScan();
         } else
         if(s.equals("android.net.wifi.WIFI_STATE_CHANGED") || s.equals("android.net.wifi.STATE_CHANGE"))
         {
             if(WifiHelper.isWifiDisconnected(intent))
             {
                 Logger.debug(WifiStatusActivity.TAG, "Disconnected");
                 // A null list makes the third branch of updateScreenStatus fail, so a
                 // disconnected device with Wi-Fi on falls through to the retry state.
                 this.outer.scanResults = null;
                 if(!this.outer.loggerRunning)
                     this.outer.hideProgress();
             }
             this.outer.updateScreenStatus(context);
         }
         if(!this.outer.loggerRunning)
             this.outer.updateScreenStatus(context);
         this.outer.wifiManager.startScan();
     }
 }
