/*
 * Starts and stops the three Wi-Fi listeners as one unit: the scan-result receiver, the network
 * callback monitor and the Wi-Fi state registrar. A companion singleton exposes the calls, and
 * callers pair startHandlers with stopHandlers using the same Context.
 */
package wifi.handler;

import android.content.Context;

import br.com.bellalio.wifi.library.connection.handler.ScanResultHandler;
import br.com.bellalio.wifi.library.connection.handler.WifiNetworkStateHandler;
import br.com.bellalio.wifi.library.connection.handler.WifiStateHandler;

import org.jetbrains.annotations.NotNull;

public final class HandlerLifecycle {
  public static final Companion Companion = new Companion();

  public static final class Companion {
    public Companion() {
    }

    /**
     * stopHandlers undoes each step in the same order.
     */
    public final void startHandlers(@NotNull Context context) {
      ScanResultHandler.Companion.registerReceiver(context);
      WifiNetworkStateHandler.Companion.startCallbackMonitor(context);
      WifiStateHandler.registrar.register(context);
    }

    public final void stopHandlers(@NotNull Context context) {
      // Each handler is released with the same Context it was started with, so pass that Context
      // here.
      ScanResultHandler.Companion.unregisterReceiver(context);
      WifiNetworkStateHandler.Companion.stopCallbackMonitor(context);
      WifiStateHandler.registrar.unregister(context);
    }
  }
}
