/*
 * Decides whether to join a scanned Wi-Fi network and then starts the connection. connect,
 * connectNetwork and connectIfNotPreferred first compare BehaviourRegistry profiles against the
 * current connection and the latest scan, then pass the network to handleSignal;
 * startPrivateNetworkConnection runs the same check before calling connectToPrivateNetwork. Both
 * paths ask WifiUtil for a signal status. On a good signal they publish a UI event, connect and
 * record the network in the static lastSsid; on a weak signal they raise a weak-signal event.
 * After a successful connection, delayed tasks clear lastSsid and can optionally reset the Wi-Fi
 * handler.
 */
package app.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;

import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery;
import br.com.bellalio.wifi.library.eventmanager.model.State;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;

import wifi.profiles.BehaviourRegistry;
import app.event.payload.EventMessage;
import app.wifi.ext.ConnectivityUtil;
import app.wifi.ext.SsidExtensionsKt;
import timber.log.Timber;

public final class WifiConnectUtil {
   /**
    * Holds the cleaned SSID of the last network a good-signal connection was attempted on, "N/A"
    * when that SSID was null, or empty once cleared; it is shared process-wide, and handleSignal
    * skips a scan result that matches it.
    */
   public static String lastSsid = "";
   /**
    * The connector has no fields; all connection state is kept in lastSsid.
    */
   public static final WifiConnectUtil.WifiConnector companion = new WifiConnectUtil.WifiConnector();

   public static final String getLastSsid() {
      return lastSsid;
   }

   public static final void setLastSsid(String ssid) {
      lastSsid = ssid;
   }

   public static final class WifiConnector {

      public WifiConnector() {
      }

      public final void handleSignal(Context context, ScanResult scanResult, int signalPosition, boolean resetAfterConnect) {
         // A null scan result, or one whose cleaned SSID equals lastSsid, does nothing. Example:
         // after an attempt on "Cafe", a new "Cafe" scan result is ignored until ClearLastSsid
         // empties lastSsid.
         if (scanResult != null && !TextUtils.equals(WifiConnectUtil.getLastSsid(), SsidExtensionsKt.getCleanedSsid(scanResult))) {
            WifiUtil.SignalStatus status = WifiUtil.getSignalStatus(scanResult, signalPosition);
            switch (status) {
            case GOOD_SIGNAL: {
               EventMessage.Builder builder = new EventMessage.Builder();
               builder.addDelivery(EventDelivery.UI);
               builder.setState(State.CONNECTING_TO_KNOWN_WIFI_NETWORK);
               builder.build().publish();
               Timber.d("ENTROU: GOOD_SIGNAL");
               boolean connected = WifiUtil.connectToNetwork(context, scanResult);
               String cleanedSsid = SsidExtensionsKt.getCleanedSsid(scanResult);
               // lastSsid is recorded whether or not connectToNetwork succeeded, but the
               // two-minute clear is scheduled only on success, so after a failed attempt the same
               // SSID stays skipped here until lastSsid changes elsewhere.
               WifiConnectUtil.setLastSsid(cleanedSsid == null ? "N/A" : cleanedSsid);
               if (connected) {
                  // new Handler() binds to the calling thread's Looper, so this must run on a
                  // thread that has one, such as the main thread; the clear fires after two
                  // minutes, and the optional reset after ten seconds.
                  Handler handler = new Handler();
                  handler.postDelayed(ClearLastSsid.INSTANCE, TimeUnit.MINUTES.toMillis(2L));
                  if (resetAfterConnect) {
                     handler.postDelayed(ResetWifiHandler.INSTANCE, TimeUnit.SECONDS.toMillis(10L));
                  }
               }
               break;
            }
            // A weak signal publishes to both the UI and a notification and does not connect; any
            // other status does nothing.
            case WEAK_SIGNAL: {
               EventMessage.Builder builder = new EventMessage.Builder();
               builder.setState(State.WEAK_WIFI_SIGNAL);
               builder.addDelivery(EventDelivery.UI);
               builder.addDelivery(EventDelivery.NOTIFICATION);
               builder.build().publish();
               break;
            }
            default:
               break;
            }
         }
      }

      /**
       * Unlike handleSignal, this does not check lastSsid, so every call with a good signal
       * attempts the connection; it schedules the Private variants of the delayed tasks.
       */
      public final void connectToPrivateNetwork(Context context, ScanResult scanResult, int signalPosition, boolean resetAfterConnect) {
         Timber.d("ENTROU: " + WifiUtil.getSignalStatus(scanResult, signalPosition));
         if (scanResult != null) {
            Timber.d("ENTROU: connectToPrivateNetwork");
            WifiUtil.SignalStatus status = WifiUtil.getSignalStatus(scanResult, signalPosition);
            switch (status) {
            case GOOD_SIGNAL: {
               EventMessage.Builder builder = new EventMessage.Builder();
               builder.addDelivery(EventDelivery.UI);
               builder.setState(State.CONNECTING_TO_KNOWN_WIFI_NETWORK);
               builder.build().publish();
               Timber.d("ENTROU: GOOD_SIGNAL");
               boolean connected = WifiUtil.connectToNetwork(context, scanResult);
               String cleanedSsid = SsidExtensionsKt.getCleanedSsid(scanResult);
               WifiConnectUtil.setLastSsid(cleanedSsid == null ? "N/A" : cleanedSsid);
               if (connected) {
                  Handler handler = new Handler();
                  handler.postDelayed(ClearLastSsidPrivate.INSTANCE, TimeUnit.MINUTES.toMillis(2L));
                  if (resetAfterConnect) {
                     handler.postDelayed(ResetWifiHandlerPrivate.INSTANCE, TimeUnit.SECONDS.toMillis(10L));
                  }
               }
               break;
            }
            case WEAK_SIGNAL: {
               EventMessage.Builder builder = new EventMessage.Builder();
               builder.setState(State.WEAK_WIFI_SIGNAL);
               builder.addDelivery(EventDelivery.UI);
               builder.addDelivery(EventDelivery.NOTIFICATION);
               builder.build().publish();
               break;
            }
            default:
               break;
            }
         }
      }

      /**
       * Uses signal position 25 and never resets the handler after connecting.
       */
      public final void connect(@Nullable Context context, @Nullable ScanResult scanResult) {
         this.connectIfNotPreferred(context, scanResult, 25, false);
      }

      /**
       * A null context or scan result only logs an alert; a missing WifiManager or registry
       * returns without doing anything.
       */
      public final void connectIfNotPreferred(@Nullable Context context, @Nullable ScanResult scanResult, int signalPosition, boolean resetAfterConnect) {
         if (context != null && scanResult != null) {
            BehaviourRegistry registry = BehaviourRegistry.getInstance();
            WifiManager wm = ConnectivityUtil.getWifiManager(context);
            if (wm != null && registry != null) {
               List<String> privateNetworks = registry.getProfileNames();
               List<ScanResult> availableNetworks = Collections.emptyList();
               WifiInfo connectionInfo = null;
               try {
                  // If either call throws, the list stays empty and the info stays null, so
                  // alreadyConnected is false, the profile search is skipped, and the call goes on
                  // to handleSignal.
                  availableNetworks = wm.getScanResults();
                  connectionInfo = wm.getConnectionInfo();
               } catch (Exception e) {
                  e.printStackTrace();
               }
               // The current network counts as known when the SSID reported by WifiInfo maps to a
               // registry behaviour.
               boolean alreadyConnected = connectionInfo != null && registry.findBehaviourBySsid(connectionInfo.getSSID()) != null;
               // Connects unless a private profile is in range and no known network is connected
               boolean hasPreferredNetwork = false;
               if (!alreadyConnected && availableNetworks != null && !availableNetworks.isEmpty()) {
                  for (ScanResult available : availableNetworks) {
                     // Matches raw ScanResult SSIDs against profile names exactly; the first match
                     // stops the search.
                     if (privateNetworks.contains(available.SSID)) {
                        hasPreferredNetwork = true;
                        break;
                     }
                  }
               }
               if (!hasPreferredNetwork) {
                  this.handleSignal(context, scanResult, signalPosition, resetAfterConnect);
               }
            }
         } else {
            WifiLog.logAlert("MCareConnectUtil", "Contexto não pode ser nulo.");
         }
      }

      public final void connectNetwork(@Nullable Context context, @Nullable ScanResult scanResult, boolean resetAfterConnect) {
         this.connectIfNotPreferred(context, scanResult, 25, resetAfterConnect);
      }

      /**
       * Runs the same profile check as connectIfNotPreferred, but exceptions from the WifiManager
       * calls reach the caller; the hand-off goes to connectToPrivateNetwork with signal position
       * 15 and no handler reset.
       */
      public final void startPrivateNetworkConnection(@Nullable Context context, @Nullable ScanResult scanResult) {
         Timber.d("ENTROU: startPrivateNetworkConnection");
         if (context != null && scanResult != null) {
            BehaviourRegistry registry = BehaviourRegistry.getInstance();
            WifiManager wm = ConnectivityUtil.getWifiManager(context);
            Timber.d("ENTROU: startPrivateNetworkConnection - context != null && scanResult != null");
            if (wm != null && registry != null) {
               List<String> privateNetworks = registry.getProfileNames();
               List<ScanResult> availableNetworks = wm.getScanResults();
               WifiInfo connectionInfo = wm.getConnectionInfo();
               boolean alreadyConnected = connectionInfo != null && registry.findBehaviourBySsid(connectionInfo.getSSID()) != null;
               boolean hasPreferredNetwork = false;
               if (!alreadyConnected && availableNetworks != null && !availableNetworks.isEmpty()) {
                  for (ScanResult available : availableNetworks) {
                     if (privateNetworks.contains(available.SSID)) {
                        hasPreferredNetwork = true;
                        break;
                     }
                  }
               }
               if (!hasPreferredNetwork) {
                  Timber.d("ENTROU: startPrivateNetworkConnection - hasPreferredNetwork.not()");
                  this.connectToPrivateNetwork(context, scanResult, 15, false);
               }
            }
         } else {
            WifiLog.logAlert("MCareConnectUtil", "Contexto não pode ser nulo.");
         }
      }
   }
}
