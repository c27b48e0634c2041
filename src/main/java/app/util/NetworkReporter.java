/*
 * Tells Android's connectivity service how networks are behaving, using a lazily created shared
 * instance that holds the application context and ConnectivityManager. reportNetworkStatus asks
 * WifiHandlerUtils which reports are wanted. It may mark a cellular network as bad and report
 * Wi-Fi as connected, preferring the network stored in BoundNetwork over one found by transport.
 */
package app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import br.com.bellalio.wifi.library.connection.handler.WifiHandlerUtils;

import org.jetbrains.annotations.Nullable;

/**
 * Reports the state of the cellular and Wi-Fi networks to the system.
 */
@TargetApi(21)
public class NetworkReporter {

    public final Context appContext;
    /**
     * Fetched once in the constructor and reused for every lookup and report.
     */
    public final ConnectivityManager connectivityManager;

    /**
     * Created on the first getInstance call. Later calls return it whatever context they pass.
     */
    public static NetworkReporter instance;

    public static NetworkReporter getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkReporter(context);
        }
        return instance;
    }

    public NetworkReporter(Context context) {
        // The application context is stored instead of the given one, so the shared instance does
        // not hold the caller's own context.
        this.appContext = context.getApplicationContext();
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Tries to find a {@link Network} that {@link NetworkCapabilities}
     * has that specified {@code transport}.
     *
     * @return a {@link Network} with that specified {@code transport} or {@code null}.
     */
    @Nullable
    public Network findNetworkWithTransport(int transport) {

        Network result = null;

        // Networks without capabilities are skipped. The first network in the returned array that
        // has the transport wins.
        Network[] networks = connectivityManager.getAllNetworks();
        for (Network aux : networks) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(aux);

            if (capabilities != null && capabilities.hasTransport(transport)) {
                result = aux;
                break;
            }
        }

        return result;
    }

    /**
     * Triggers Android's reportNetwork() methods.
     */
    public synchronized void reportNetworkStatus() {

        // Without network API support, neither report is sent.
        if (!WifiHandlerUtils.Companion.isNetworkApiSupported()) {
            return;
        }

        if (WifiHandlerUtils.Companion.shouldReportBadCellularNetwork()) {
            Network network = findNetworkWithTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            connectivityManager.reportBadNetwork(network);
        }

        if (WifiHandlerUtils.Companion.shouldReportWifiConnectivity()) {
            // The bound network is preferred. Otherwise the first network with Wi-Fi transport is
            // used.
            Network network = BoundNetwork.getNetwork() != null
                    ? BoundNetwork.getNetwork() : findNetworkWithTransport(NetworkCapabilities.TRANSPORT_WIFI);
            // true reports that connectivity was seen on this network.
            connectivityManager.reportNetworkConnectivity(network, true);
        }

    }

}
