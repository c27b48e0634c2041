package app.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import br.com.bellalio.wifi.library.application.WifiLibraryApplication;

import app.session.SessionManager;
import app.wifi.ext.ConnectivityUtil;
import timber.log.Timber;

public class WifiDisconnector {

    /**
     * Disconnects from a Wi-Fi network, if it is the current one.
     *
     * @param context              The context.
     * @param ssidToBeDisconnected SSID of the network to be disconnected.
     */
    public static void disconnect(Context context, String ssidToBeDisconnected) {
        disconnectFromNetwork(context, ssidToBeDisconnected);
    }

    /**
     * Disables a network, or removes it if it could not be disabled.
     *
     * @param manager {@link WifiManager}
     * @param info    {@link WifiInfo}
     * @return {@code false} if the network could not be disabled or removed or the network ID was
     * invalid.
     */
    public static boolean disableOrRemoveNetwork(WifiManager manager,
                                                 WifiInfo info) {
        // Short-circuits, so removeNetwork runs only when disableNetwork returns false.
        return manager.disableNetwork(info.getNetworkId()) || manager.removeNetwork(info.getNetworkId());
    }

    /**
     * Disconnect from current network, if it matches the given SSID.
     * <p>
     * Also clean last SSID on {@link WifiLibraryApplication} and clear Wi-Fi session.
     *
     * @param context The context.
     * @param ssid    SSID of the network to be disconnected.
     */
    public static void disconnectFromNetwork(Context context, String ssid) {
        WifiManager manager = ConnectivityUtil.getWifiManager(context);
        if (manager != null) {
            WifiInfo info = manager.getConnectionInfo();
            // getSSID() returns UTF-8 names in double quotes, so ssid must match that exact form.
            String currentSsid = info != null ? info.getSSID() : "";
            Timber.d("Disconnecting from " + ssid + " network.");
            // Nothing happens, not even endSession, unless the current SSID matches.
            if (info != null && !currentSsid.isEmpty()
                    && currentSsid.contentEquals(ssid)) {
                if (disableOrRemoveNetwork(manager, info)) {
                    // Saves only below API 26, where saveConfiguration is not deprecated.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        manager.saveConfiguration();
                    }
                } else {
                    // A plain disconnect is the fallback when neither disable nor remove
                    // succeeded.
                    manager.disconnect();
                }

                endSession(context);
            }
        }
    }

    public static void endSession(Context context) {
        // Clears the application's last SSID before finishing the session with the app's interval.
        WifiLibraryApplication.getInstance().clearLastSsid();
        long millis = WifiLibraryApplication.getInstance().getIntervalMillis();
        SessionManager.getInstance(context.getApplicationContext()).finishSession(millis);
    }
}
