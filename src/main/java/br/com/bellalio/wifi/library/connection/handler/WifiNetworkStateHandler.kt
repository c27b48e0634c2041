/*
 * Decides, after a Wi-Fi state change, which notification or authentication step to trigger, and
 * keeps a saved record of the last connected network so that a later disconnect can be reported as
 * a connection failure. onConnected checks location permission and whether Wi-Fi is enabled on the
 * caller's thread, then finishes the work in a coroutine. That coroutine either offers the
 * strongest network from a filtered scan or branches on whether the current network is known,
 * EAP-SIM or secured. onDisconnected reads the saved LastConnectedInfoBean through
 * onConnectionError to store an error report, then clears it. The companion starts or stops
 * platform network monitoring through NetworkCallbackManager.
 */
package br.com.bellalio.wifi.library.connection.handler

import android.content.Context
import br.com.bellalio.wifi.library.connection.util.WifiUtil
import br.com.bellalio.wifi.library.report.model.ErrorReportBean
import br.com.bellalio.wifi.library.report.model.LastConnectedInfoBean
import br.com.bellalio.wifi.library.report.util.ReportUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import wifi.profiles.BehaviourRegistry
import app.util.WifiLog
import wifi.handler.NetworkCallbackManager
import app.wifi.ext.ConnectivityUtil
import timber.log.Timber

class WifiNetworkStateHandler {

    /**
     * Each path through here ends in a single notify call or in authenticateOnKnownNetwork.
     * wifiInfo is read once, before launching, so the coroutine works on that snapshot even if the
     * connection changes while it runs.
     */
    fun onConnected(context: Context) {

        Timber.i("Wifi connected.")
        Timber.d("Checking if app has required permissions...")
        if (!WifiHandlerUtils.hasLocationPermission(context)) {
            Timber.i("App hasn't required permissions. Asking to user grant permissions...")
            WifiHandlerUtils.notifyAwaitingLocationPermission()
            return
        }
        Timber.d("Checking if wireless is enabled...")
        if (!WifiHandlerUtils.isWifiEnabled(context)) {
            Timber.i("Wireless isn't enabled. Asking user to enable wireless...")
            WifiHandlerUtils.notifyWifiDisabled()
            return
        }
        Timber.d("Checking if user is connected on any wifi network...")
        val wifiInfo = WifiHandlerUtils.getWifiInfo(context)
        // GlobalScope is not tied to any lifecycle and, with no dispatcher given, runs on
        // Dispatchers.Default. The notify calls below therefore run off the main thread, and the
        // suspending awaits do not block the caller.
        GlobalScope.launch {

            if (wifiInfo == null) {
                Timber.i("User isn't connected to wifi network.")
                Timber.d("NOT CONNECTED FLOW: Checking if have any known network to offer...")
                // An empty filtered list means there is nothing to offer, so the flow falls back
                // to checking mobile data.
                val scanResults = WifiHandlerUtils.getFilteredScanResultList(context).await()
                if (scanResults.isEmpty()) {
                    Timber.d("NOT CONNECTED FLOW: Not found a known network. Checking if user has internet connection on mobile network...")
                    if (WifiHandlerUtils.isConnectedOnMobileNetwork(context)) {
                        Timber.d("NOT CONNECTED FLOW: User has internet connection on mobile network. Notifing...")
                        WifiHandlerUtils.notifyConnectedOnMobileNetwork()
                        return@launch
                    }
                    Timber.d("NOT CONNECTED FLOW: No internet connection options found. Notifing...")
                    WifiHandlerUtils.notifyNoKnownWifiNetworksFound()
                } else {
                    Timber.d("NOT CONNECTED FLOW: Found a known network. Offering to user...")
                    // Only reached with a non-empty list, so there is always a candidate to pick
                    // the strongest signal from.
                    val scanResult = WifiHandlerUtils.getBestSignalLevelScanResult(scanResults).await()
                    WifiHandlerUtils.notifyOnKnownWifiCoverage(context, scanResult)
                    return@launch
                }

            } else {

                val isKnownNetwork = WifiHandlerUtils.isKnownNetwork(wifiInfo)
                Timber.d("User is connected on a wifi network.")
                Timber.d("Checking if user is connected on a unknown network...")
                Timber.d("Is Known network: $isKnownNetwork")

                // The record is saved only when an IP address was obtained. Otherwise it is
                // cleared, so that a later disconnect is not reported as a failed connection.
                if (WifiHandlerUtils.hasIpAddress(wifiInfo)) {
                    Timber.d("Obtaining an Ip address on known network...")
                    LastConnectedInfoBean(wifiInfo).save(context)
                } else {
                    LastConnectedInfoBean.clear(context)
                }

                if (isKnownNetwork) {
                    Timber.d("Connected on known wifi network.")
                    Timber.d("Checking if known wifi network is an EAP-SIM wifi connection...")
                    if (WifiHandlerUtils.isConnectedOnEapSim(wifiInfo)) {
                        Timber.d("User is connected on a known EAP-SIM network. Notifing...")
                        WifiHandlerUtils.notifyConnectedOnKnownEapWifiNetwork(context)
                        return@launch
                    }

                    Timber.d("User is connected on a known wifi network. Checking if app is able to auto authenticate...")
                    // For a known non-EAP-SIM network, this clears the record saved just above. A
                    // later onDisconnected then skips the error report. The record survives only
                    // on the EAP-SIM and unknown-network paths.
                    LastConnectedInfoBean.clear(context)
                    // && short-circuits, so isAutoAuthEnabled is consulted only when
                    // canAutoAuthenticate is true.
                    if (WifiHandlerUtils.canAutoAuthenticate(context) && WifiHandlerUtils.isAutoAuthEnabled(context, wifiInfo)) {
                        Timber.d("App is able to auto authenticate. Starting authentication process.")
                        WifiHandlerUtils.authenticateOnKnownNetwork()
                    } else {
                        Timber.d("App is unable to auto authenticate. Offering authentication process to user.")
                        // The behaviour registered for this SSID decides which connectivity layer
                        // checkConnectivity probes.
                        val wifiProfileAuthenticationBehaviour = BehaviourRegistry.getInstance().findBehaviourBySsid(wifiInfo.ssid)
                        val connectivityLayer = wifiProfileAuthenticationBehaviour.connectionCheck

                        val networkStatus = WifiUtil.checkConnectivity(context, connectivityLayer)

                        // Only HAS_CONNECTIVITY_ON_WIFI leads to the awaiting-authentication
                        // notice. Every other status is reported as an authentication failure.
                        if (networkStatus == WifiUtil.NetworkStatus.HAS_CONNECTIVITY_ON_WIFI) {
                            WifiHandlerUtils.notifyConnectedOnKnownWifiAwaitingAuthentication(context)
                        } else {
                            WifiHandlerUtils.notifyAuthFailed(context)
                        }
                    }
                    return@launch
                } else {
                    Timber.d("Checking if unknown network is secured...")
                    // A secured unknown network ends the flow here. Only open unknown networks go
                    // on to look for a known network to suggest.
                    if (WifiUtil.isSecuredNetwork(ConnectivityUtil.getWifiManager(context), wifiInfo.ssid, context)) {
                        Timber.d("User is connected on a private network.")
                        WifiHandlerUtils.notifyConnectedOnPrivateWifiNetwork(context)
                        return@launch
                    }
                    Timber.d("User is connected on a unsecured unknown network. ")
                    Timber.d("UNSECURED FLOW: Checking if have any known network to offer...")
                    // Same scan-and-offer logic as the not-connected flow, applied while the user
                    // sits on an open unknown network.
                    val scanResults = WifiHandlerUtils.getFilteredScanResultList(context).await()
                    if (scanResults.isEmpty()) {
                        Timber.d("UNSECURED FLOW: Not found a known network. Checking if user has internet connection on mobile network...")
                        if (WifiHandlerUtils.isConnectedOnMobileNetwork(context)) {

                            Timber.d("UNSECURED FLOW: User has internet connection on mobile network. Notifing...")
                            WifiHandlerUtils.notifyConnectedOnMobileNetwork()
                            return@launch
                        }

                        Timber.d("UNSECURED FLOW: No internet connection options found. Notifing...")
                        WifiHandlerUtils.notifyNoKnownWifiNetworksFound()
                        return@launch

                    } else {

                        Timber.d("UNSECURED FLOW:  Found a known network. Offering to user...")
                        val scanResult = WifiHandlerUtils.getBestSignalLevelScanResult(scanResults).await()
                        WifiHandlerUtils.notifyOnKnownWifiCoverage(context, scanResult)
                    }
                    return@launch
                }
            }
        }
    }

    /**
     * An error is reported only if a record was saved and Wi-Fi is still enabled. For example, if
     * the user turns Wi-Fi off, no report is made. Clearing the record right after means that
     * DISCONNECTING followed by DISCONNECTED, both routed here, produces one report, not two. The
     * notify call runs in every case.
     */
    fun onDisconnected(context: Context) {
        Timber.i("Wifi disconnecting or disconneted.")
        val wifiManager = ConnectivityUtil.getWifiManager(context)
        val isWifiEnabled =
            wifiManager != null && wifiManager.isWifiEnabled

        if (LastConnectedInfoBean.hasAnLastConnectedInfo(context) && isWifiEnabled) {
            onConnectionError(context)
            LastConnectedInfoBean.clear(context)
        }

        WifiHandlerUtils.notifyChangingNetworkOrDisconnecting(context)

    }

    /**
     * Returns silently when no record is stored or when no behaviour matches the saved SSID.
     * Inside the inner let, it refers to the behaviour, not the record, so authenticationType is
     * read from the behaviour.
     */
    fun onConnectionError(context: Context) {
        WifiLog.log(WifiNetworkStateHandler::class.java.simpleName, "On connection error.")
        val lastConnectedInfoBean = LastConnectedInfoBean.get(context)

        lastConnectedInfoBean?.let {
            val behaviour =
                BehaviourRegistry.getInstance().findBehaviourBySsid(it.lastSsid)

            behaviour?.let {
                // Builds a CONNECTION_FAILED report from the behaviour and its authentication
                // type, passing null for the last argument, then persists it.
                val errorReport = ReportUtils.generateErrorReport(
                    context,
                    ErrorReportBean.ErrorType.CONNECTION_FAILED,
                    it.authenticationType,
                    behaviour,
                    null
                )
                ReportUtils.saveErrorReport(context, errorReport)
            }
        }
    }

    companion object {

        /**
         * Does nothing on devices where network callbacks are not supported, leaving the broadcast
         * receiver to drive updates.
         */
        fun startCallbackMonitor(context: Context) {
            if (WifiHandlerUtils.isCallbackSupported(context)) {
                NetworkCallbackManager.helper.startNetworkMonitoring(context)
            }
        }

        /**
         * This branches on API level, not on isCallbackSupported. On Lollipop and later it asks
         * the callback manager to re-evaluate. Below that it runs onConnected directly through the
         * receiver's shared handler.
         */
        fun startMonitoring(context: Context) {
            if (WifiHandlerUtils.isAtLeastLollipop()) {
                NetworkCallbackManager.helper.notifyNetworkChanged(context)
            } else {
                WifiNetworkStateReceiver.notifyConnected(context)
            }
        }

        fun stopCallbackMonitor(context: Context) {
            if (WifiHandlerUtils.isCallbackSupported(context)) {
                NetworkCallbackManager.helper.stopNetworkMonitoring(context)
            }
        }
    }
}
