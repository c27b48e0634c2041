/*
 * Keeps one process-wide Network in a static field that other code sets and clears. It hands out
 * that network's socket factory only when the library reports that the network API is supported
 * and that the bound network should be used for the given context.
 */
package app.util;

import android.content.Context;
import android.net.Network;

import br.com.bellalio.wifi.library.connection.handler.WifiHandlerUtils;

import javax.net.SocketFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Bound Network helper.
 */
public final class BoundNetwork {
    public static Network network;

    public static final void clearNetwork() {
        network = null;
    }

    @Nullable
    public static final SocketFactory getSocketFactory(@NotNull Context context) {
        SocketFactory socketFactory = null;
        if (WifiHandlerUtils.Companion.isNetworkApiSupported() && WifiHandlerUtils.Companion.shouldUseBoundNetwork(context)) {
            Network network = getNetwork();
            // Null both when no network has been stored and, through the initial value, when
            // either library check fails.
            socketFactory = network != null ? network.getSocketFactory() : null;
        }

        return socketFactory;
    }

    @Nullable
    public static final Network getNetwork() {
        return network;
    }

    public static final void setNetwork(@Nullable Network network) {
        BoundNetwork.network = network;
    }

}
