package br.com.bellalio.wifi.library.connection.handler

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import app.event.payload.EventMessage
import app.wifi.ext.getCleanedSsid
import timber.log.Timber
import wifi.profiles.BehaviourRegistry
import wifi.prefs.PreferenceKeys
import app.util.NotificationClearUtil
import app.util.WifiConnectUtil
import app.util.WifiLog
import app.util.WisprPrefs
import br.com.bellalio.wifi.library.connection.handler.ScanResultMode.*
import br.com.bellalio.wifi.library.connection.util.WifiUtil
import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery
import br.com.bellalio.wifi.library.eventmanager.model.State
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Handler responsável por tratar os broadcasts de resultados de scan de redes Wi-Fi.
 *
 * Implementa o `[BroadcastReceiver]` padrão do Android.
 */
class ScanResultHandler : BroadcastReceiver() {

    companion object {
        /**
         * The one shared instance is what both registerReceiver and unregisterReceiver pass to the
         * Context, so unregistering removes the same object that was registered.
         */
        val instance = ScanResultHandler()
        /**
         * Time of the last status request, in SystemClock.elapsedRealtime milliseconds. It starts
         * at 0, so the first check passes as soon as uptime exceeds the current mode's wait.
         */
        var lastScanTime: Long = 0

        var inForeground: Boolean = false
        /**
         * Stays IN_BACKGROUND until updateMode is first called. Its seconds value sets the
         * throttle used by shouldRequestStatus.
         */
        var mode: ScanResultMode = IN_BACKGROUND
        val scanResultFilter = IntentFilter("android.net.wifi.SCAN_RESULTS")

        fun isInForeground() = inForeground

        fun registerReceiver(context: Context) {
            // Registration only happens when isAtLeastOreo returns true; otherwise this call does
            // nothing.
            if (WifiHandlerUtils.isAtLeastOreo()) {
                context.registerReceiver(ScanResultHandler.instance, ScanResultHandler.scanResultFilter)
            }
        }

        fun onForegroundChanged(inForeground: Boolean) {
            // The flag must be stored before updateMode runs, because the STATUS_CHANGED branch
            // reads isInForeground.
            this.inForeground = inForeground

            updateMode(ScanResultMode.STATUS_CHANGED)
        }

        /**
         * STATUS_CHANGED keeps CONNECTED and otherwise picks IN_FOREGROUND or IN_BACKGROUND from
         * the foreground flag. DISCONNECTED always picks one of those two, and any other value is
         * stored as given. Example: mode CONNECTED with the app going to background stays
         * CONNECTED, and a later DISCONNECTED gives IN_BACKGROUND.
         */
        fun updateMode(scanResultMode: ScanResultMode) {
            mode = when (scanResultMode) {
                ScanResultMode.STATUS_CHANGED -> {
                    if (ScanResultHandler.mode != CONNECTED) {
                        if (ScanResultHandler.isInForeground()) IN_FOREGROUND else IN_BACKGROUND
                    }
                    else {
                        ScanResultHandler.mode
                    }
                }
                DISCONNECTED -> if (ScanResultHandler.isInForeground()) IN_FOREGROUND else IN_BACKGROUND
                else -> scanResultMode
            }

            // Logged after the assignment, so it shows the new mode and its wait.
            Timber.d("ScanResultHandler %s mode. Waiting time is %s seconds", ScanResultHandler.mode.name, ScanResultHandler.mode.seconds)
        }

        fun unregisterReceiver(context: Context) {
            try {
                context.unregisterReceiver(ScanResultHandler.instance)
            } catch (ex: IllegalArgumentException) {
                Timber.w(ex)
            }
        }
    }

    /**
     * The current mode's seconds apply to the old timestamp, so a mode change shortens or
     * lengthens a wait already running. Example: lastScanTime 100000 and 10 seconds gives true
     * once uptime passes 110000 ms.
     */
    fun shouldRequestStatus() =
            SystemClock.elapsedRealtime() > (lastScanTime + TimeUnit.SECONDS.toMillis(mode.seconds.toLong()))

    override fun onReceive(context: Context?, intent: Intent?) {
        // With a null context, only the warning at the end runs.
        context?.let {
            if (WifiHandlerUtils.hasLocationServiceEnabled(it)) {
                // This value comes from isPrivateWifi, and it is the flag that gates auto-connect
                // below.
                val autoAuthEnabled = WifiHandlerUtils.isPrivateWifi(it)
                val autoAuthenticationPreference = WisprPrefs.getPreferences(it).getBoolean(PreferenceKeys.autoLogin,
                        false)

                Timber.d("ENTROU: ScanResultHandler -- "+autoAuthenticationPreference+" -- ")

                // When auto-login is on and the status change is to a private network, the
                // broadcast is dropped entirely. No scan handling and no status request follow.
                if (autoAuthenticationPreference && WifiUtil.determineChangeWifiStatus(it) == WifiUtil.ChangeWifiStatus.CHANGE_TO_PRIVATE_NETWORK) {
                    Timber.d("ENTROU: ScanResultHandler - ENTROU")
                    return
                }

                // This branch only reports coverage. It never updates lastScanTime or starts
                // network monitoring.
                if (!autoAuthEnabled && !WifiHandlerUtils.hasWifiInfo(it)) {
                    Timber.d("Checking if has a known wifi network...")
                    // A GlobalScope coroutine is not tied to this receiver; onReceive returns
                    // before the scan list is awaited.
                    GlobalScope.launch {

                        // Kotlin requires this val to be assigned exactly once, and each branch
                        // below does so.
                        val state: State
                        val filteredList = WifiHandlerUtils.getFilteredScanResultList(it).await()

                        val eventMessageOnBackground = EventMessage.Builder()
                        eventMessageOnBackground.addDelivery(EventDelivery.NOTIFICATION)
                        eventMessageOnBackground.addDelivery(EventDelivery.UI)

                        // With no filtered results, the renewal, connection renewal and video
                        // notifications are cleared.
                        if (filteredList.isEmpty()) {
                            Timber.d("Not on known wifi network coverage.")
                            state = State.NO_KNOWN_WIFI_NETWORKS_FOUND

                            NotificationClearUtil.clearRenewalNotification(it)
                            NotificationClearUtil.clearConnectionRenewalNotification(it)
                            NotificationClearUtil.clearVideoNotification(it)

                        } else {
                            Timber.d("On known wifi network coverage. Wifi networks found: ")
                            filteredList.forEach {
                                Timber.d(it.getCleanedSsid())
                            }

                            // The strongest result is attached to the state's extras under
                            // "extraScanResult" for receivers of the event.
                            val scanResult = WifiHandlerUtils.getBestSignalLevelScanResult(filteredList).await()

                            state = State.ON_KNOWN_WIFI_COVERAGE

                            val bundle = Bundle()
                            bundle.putParcelable("extraScanResult", scanResult)
                            state.extras = bundle
                        }

                        // The event is built and published on the main dispatcher.
                        withContext(Dispatchers.Main) {
                            eventMessageOnBackground.setState(state)
                            eventMessageOnBackground.build().publish()
                        }
                    }
                } else {
                    // Auto-connect runs in the coroutine, while the throttled status request below
                    // runs at once without waiting for it.
                    GlobalScope.launch {
                        if (WifiHandlerUtils.isWifiEnabled(it) && autoAuthEnabled && WifiHandlerUtils.isConnectedOnSecuredNetwork(it).not()) {
                            Timber.d("ENTROU: ScanResultHandler - WifiHandlerUtils.isWifiEnabled(context) && autoAuthEnabled && WifiHandlerUtils.isConnectedOnSecuredNetwork(context).not()")

                            // Auto-connect is only tried when findConfiguredNetwork returns null
                            // for the registered profile names.
                            if (WifiUtil.findConfiguredNetwork(it, BehaviourRegistry.getInstance().getProfileNames()) == null) {
                                val isWifiConnected = WifiHandlerUtils.isWifiConnected(it)
                                // This path runs only when Wi-Fi is not connected and the SDK is
                                // below Android 10 (Q).
                                if (!isWifiConnected && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {//android < 10
                                    Timber.d("ENTROU: ScanResultHandler - WifiHandlerUtils.isConnectedOnNetworkKnownByApp(context).not()")
                                    val filteredScanResultList = WifiHandlerUtils.getFilteredScanResultList(it).await()
                                    val bestSignalLevelScanResult = WifiHandlerUtils.getBestSignalLevelScanResult(filteredScanResultList).await()
                                    // A null best result ends the attempt without publishing
                                    // anything.
                                    if (bestSignalLevelScanResult != null) {
                                        Timber.d("ENTROU: ScanResultHandler - scanResult != null")
                                        WifiLog.log("ScanResultHandler", " Auto-connecting to known wifi network: " + bestSignalLevelScanResult.SSID)

                                        withContext(Dispatchers.Main) {
                                            // The connect call and the
                                            // CONNECTING_TO_KNOWN_WIFI_NETWORK event both run on
                                            // the main dispatcher.
                                            WifiConnectUtil.companion.connectNetwork(it, bestSignalLevelScanResult, true)

                                            val eventMessageOnBackground = EventMessage.Builder()
                                            eventMessageOnBackground.addDelivery(EventDelivery.NOTIFICATION)
                                            eventMessageOnBackground.addDelivery(EventDelivery.UI)
                                            eventMessageOnBackground.setState(State.CONNECTING_TO_KNOWN_WIFI_NETWORK)
                                            eventMessageOnBackground.build().publish()
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Request the Wifi status again only after the waiting time of the current mode
                    if (shouldRequestStatus()) {
                        // The timestamp is set before startMonitoring, so broadcasts arriving
                        // within the wait skip the request.
                        lastScanTime = SystemClock.elapsedRealtime()

                        Timber.d("Requesting wifi connection status...")

                        WifiNetworkStateHandler.startMonitoring(it)
                    }
                    else {
                        // Shows the remaining wait, truncated to whole seconds. Example:
                        // lastScanTime 100000, 30 seconds and uptime 115500 leave 14500 ms, logged
                        // as 14.
                        Timber.d("Waiting %s seconds to make another status request...",
                            TimeUnit.MILLISECONDS.toSeconds(lastScanTime + TimeUnit.SECONDS.toMillis(mode.seconds.toLong())
                                    - SystemClock.elapsedRealtime()))
                    }
                }
            }
            else Timber.i("No location permission granted. Not continuing...")
        } ?: Timber.w("Received a null context. This isn't to be happening. Aborting.")
    }
}
