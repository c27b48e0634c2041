/*
 * Same last-SSID reset as ClearLastSsid, scheduled by the private-network connection path.
 */
package app.util;

public final class ClearLastSsidPrivate implements Runnable {
   public static final ClearLastSsidPrivate INSTANCE = new ClearLastSsidPrivate();

   @Override
   public final void run() {
      WifiConnectUtil.setLastSsid("");
   }
}
