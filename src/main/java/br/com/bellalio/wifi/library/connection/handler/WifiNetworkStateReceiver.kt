/*
 * Handles Wi-Fi STATE_CHANGE broadcasts and turns them into WifiNetworkStateHandler calls when the
 * network callback API is not supported. The NetworkInfo extra is read on an AsyncTask worker,
 * then CONNECTED or disconnect events are posted back to the main looper. The companion holds a
 * shared receiver instance, the matching intent filter, and a lazily created handler for direct
 * onConnected calls.
 */
package br.com.bellalio.wifi.library.connection.handler

import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.Looper
import timber.log.Timber

@TargetApi(Build.VERSION_CODES.KITKAT)
class WifiNetworkStateReceiver : BroadcastReceiver() {
    /**
     * Bound to the main looper, so onConnected and onDisconnected start on the main thread even
     * though the intent is parsed on a worker.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val stateHandler = WifiNetworkStateHandler()

    override fun onReceive(context: Context?, intent: Intent?) {

        if (context == null || intent == null) {
            Timber.w("Context or Intent null. This isn't expected. Aborting.")
            return
        }

        // Skips the broadcast when callbacks are supported, so the same change is not handled
        // twice.
        if (WifiHandlerUtils.isCallbackSupported(context!!)) {
            Timber.w("Using network callback api. Broadcast isn't necessary.")
            return
        }
        // AsyncTask.execute uses the serial executor, so events from successive broadcasts are
        // parsed in arrival order.
        AsyncTask.execute {
            val netInfo = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
            if (netInfo != null) {
                when (netInfo.state) {
                    NetworkInfo.State.CONNECTING -> Timber.d("NetworkState: CONNECTING")
                    NetworkInfo.State.CONNECTED -> {
                        Timber.d("NetworkState: CONNECTED")
                        handler.post { stateHandler.onConnected(context!!) }
                    }
                    NetworkInfo.State.DISCONNECTING -> {
                        Timber.d("NetworkState: DISCONNECTING")
                        handler.post { stateHandler.onDisconnected(context!!) }
                    }
                    NetworkInfo.State.DISCONNECTED -> {
                        // Both disconnect states call onDisconnected. The record clearing inside
                        // it keeps the error report from being saved twice.
                        Timber.d("NetworkState: STATUS_CHANGED")
                        handler.post { stateHandler.onDisconnected(context!!) }
                    }
                    else -> {
                        Timber.i("NetworkState: State not treated - %s", netInfo.state.name)
                    }
                }
            }
        }
    }

    companion object {
        val instance = WifiNetworkStateReceiver()

        /**
         * A separate handler instance from the per-receiver stateHandler. The two share state only
         * through what LastConnectedInfoBean persists.
         */
        private val networkStateHandler by lazy { WifiNetworkStateHandler() }

        fun notifyConnected(context: Context) {
            networkStateHandler.onConnected(context)
        }

        val WIFI_STATE_CHANGE_INTENT_FILTER = IntentFilter("android.net.wifi.STATE_CHANGE")
    }
}
