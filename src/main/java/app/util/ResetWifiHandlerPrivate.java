/*
 * Same reset as ResetWifiHandler, posted ten seconds after a successful connection on the
 * private-network path when requested.
 */
package app.util;

import br.com.bellalio.wifi.library.connection.handler.WifiHandlerUtils;

public final class ResetWifiHandlerPrivate implements Runnable {
   public static final ResetWifiHandlerPrivate INSTANCE = new ResetWifiHandlerPrivate();

   @Override
   public final void run() {
      WifiHandlerUtils.Companion.reset();
   }
}
