/*
 * Shared task that empties WifiConnectUtil's last SSID so that network can be attempted again.
 */
package app.util;

public final class ClearLastSsid implements Runnable {
   public static final ClearLastSsid INSTANCE = new ClearLastSsid();

   @Override
   public final void run() {
      WifiConnectUtil.setLastSsid("");
   }
}
