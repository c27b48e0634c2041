/*
 * Keeps one shared Wi-Fi network callback. Helper builds it, requests a Wi-Fi network with it and
 * stops it again. The callback forwards network availability and loss to the shared
 * WifiNetworkStateHandler. On availability it records the Network in BoundNetwork, and on loss it
 * clears it. startNetworkMonitoring stores the callback before registering it, and
 * stopNetworkMonitoring unregisters that same stored object.
 */
package wifi.handler;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import br.com.bellalio.wifi.library.connection.handler.WifiHandlerUtils;
import br.com.bellalio.wifi.library.connection.handler.WifiNetworkStateHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.util.BoundNetwork;
import app.wifi.ext.ConnectivityUtil;

import timber.log.Timber;

public final class NetworkCallbackManager {
  public static final Helper helper = new Helper();

  @NotNull
  public static final WifiNetworkStateHandler stateHandler = new WifiNetworkStateHandler();

  /**
   * Limited to TRANSPORT_WIFI, so the callback only hears about Wi-Fi networks.
   */
  @NotNull
  public static final NetworkRequest networkRequest =
      new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();

  /**
   * The only reference to the registered callback. Unregistering requires this exact object, so
   * losing it leaves the callback registered.
   */
  @Nullable
  public static ConnectivityManager.NetworkCallback networkCallback;

  @Nullable
  public static final ConnectivityManager.NetworkCallback getNetworkCallback() {
    return networkCallback;
  }

  public static final void setNetworkCallback(@Nullable ConnectivityManager.NetworkCallback callback) {
    networkCallback = callback;
  }

  @NotNull
  public static final WifiNetworkStateHandler getStateHandler() {
    return stateHandler;
  }

  @NotNull
  public static final NetworkRequest getNetworkRequest() {
    return networkRequest;
  }

  public static final class Helper {
    public Helper() {
    }

    /**
     * The anonymous callback captures the given context, so every later event reports with the
     * Context passed at creation.
     */
    public final ConnectivityManager.NetworkCallback createCallback(final Context context) {
      return new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@Nullable Network network) {
          Timber.d("Network Callback: OnAvailable");
          WifiNetworkStateHandler handler = NetworkCallbackManager.getStateHandler();
          Context callbackContext = context;
          handler.onConnected(callbackContext);

          BoundNetwork.setNetwork(network);
        }

        @Override
        public void onLosing(@Nullable Network network, int maxMsToLive) {
          Timber.d("Network Callback: OnLosing");
          WifiNetworkStateHandler handler = NetworkCallbackManager.getStateHandler();
          Context callbackContext = context;
          handler.onDisconnected(callbackContext);

          BoundNetwork.clearNetwork();
        }

        @Override
        public void onLost(@Nullable Network network) {
          Timber.d("Network Callback: OnLost");
          WifiNetworkStateHandler handler = NetworkCallbackManager.getStateHandler();
          Context callbackContext = context;
          handler.onDisconnected(callbackContext);
          BoundNetwork.clearNetwork();
        }
      };
    }

    /**
     * Reports a connection unconditionally, without checking the current network.
     */
    public final void notifyNetworkChanged(@NotNull Context context) {
      NetworkCallbackManager.getStateHandler().onConnected(context);
    }

    /**
     * Monitoring starts only when WifiHandlerUtils reports the needed permissions. Any exception
     * from building or requesting is logged and not rethrown. A second call replaces the stored
     * callback without unregistering the earlier one.
     */
    public final void startNetworkMonitoring(@NotNull Context context) {
      if (WifiHandlerUtils.Companion.hasNetworkPermissions(context)) {
        try {
          setNetworkCallback(createCallback(context));

          ConnectivityManager connectivityManager =
              ConnectivityUtil.getConnectivityManager(context);
          if (connectivityManager != null) {
            connectivityManager.requestNetwork(getNetworkRequest(), getNetworkCallback());
          }

        } catch (Exception e) {
          Timber.w(e);
        }
      } else {
        // Without permissions nothing is registered and the stored callback is left unchanged, so
        // there is only logging.
        Timber.w("App isn't hold either android.permission.WRITE_SETTINGS or android.permission.CHANGE_NETWORK_STATE permissions");
        if (WifiHandlerUtils.Companion.isWriteSettingsRequired()) {
          Timber.w("Due an issue in Android 6.0.0, android.permission.WRITE_SETTINGS permission must be granted.");
        }
      }
    }

    public final void stopNetworkMonitoring(@NotNull Context context) {
      // This does nothing if monitoring was never started. The stored callback is cleared after
      // unregistering.
      if (NetworkCallbackManager.getNetworkCallback() != null) {
        ConnectivityManager connectivityManager =
            ConnectivityUtil.getConnectivityManager(context);

        if (connectivityManager != null) {
          connectivityManager.unregisterNetworkCallback(NetworkCallbackManager.getNetworkCallback());
          // The stored callback is cleared only when a ConnectivityManager was obtained. If none
          // was, it stays stored.
          setNetworkCallback(null);
        }
      }
    }
  }
}
