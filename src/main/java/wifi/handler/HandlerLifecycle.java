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
     * This always reports connected, whatever the actual state. stopHandlers undoes each step in
     * the same order.
     */
    public final void startHandlers(@NotNull Context context) {
      ScanResultHandler.Companion.start(context);
      WifiNetworkStateHandler.Companion.onConnected(context);
      WifiStateHandler.registrar.register(context);
    }

    public final void stopHandlers(@NotNull Context context) {
      ScanResultHandler.Companion.stop(context);
      WifiNetworkStateHandler.Companion.onDisconnected(context);
      WifiStateHandler.registrar.unregister(context);
    }
  }
}
