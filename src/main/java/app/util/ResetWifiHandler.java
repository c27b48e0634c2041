/*
 * Shared task that calls WifiHandlerUtils reset; WifiConnectUtil posts it ten seconds after a
 * successful connection when asked to.
 */
package app.util;

import br.com.bellalio.wifi.library.connection.handler.WifiHandlerUtils;

public final class ResetWifiHandler implements Runnable {
   public static final ResetWifiHandler INSTANCE = new ResetWifiHandler();

   @Override
   public final void run() {
      WifiHandlerUtils.Companion.reset();
   }
}
