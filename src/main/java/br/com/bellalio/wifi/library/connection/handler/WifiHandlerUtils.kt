/*
 * Answers questions about the Android version, active connectivity, permissions and Wi-Fi scan
 * results, and publishes connection-state events for the UI and notifications. Each event is built
 * the same way: delivery channels and a State go into an EventMessage.Builder, which is then built
 * and published. A network counts as known when BehaviourRegistry finds a behaviour for its
 * cleaned SSID, and most of the connection checks depend on that lookup. The scan-result lookups
 * run in GlobalScope.async and return Deferred values that callers must await. The disconnect and
 * reset helpers write ScanResultHandler's shared mode and scan time.
 */
package br.com.bellalio.wifi.library.connection.handler

import android.Manifest.permission
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.os.Build
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.provider.Settings
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import app.util.BoundNetwork
import br.com.bellalio.oiwifi.R
import wifi.prefs.PreferenceKeys
import wifi.profiles.BehaviourRegistry
import app.wifi.connection.WifiConnectionInfo
import app.event.payload.EventMessage
import app.wifi.ext.ConnectivityUtil
import app.wifi.ext.getCleanedSsid
import app.session.SessionManager
import app.util.NotificationClearUtil
import app.util.WisprPrefs
import br.com.bellalio.wifi.library.application.WifiLibraryApplication
import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery
import br.com.bellalio.wifi.library.eventmanager.model.State
import br.com.bellalio.wifi.library.job.WisprAuthenticationJob
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import timber.log.Timber

/***
 * WifiHandlerUtils
 * This class have a few methods handler utils
 */
class WifiHandlerUtils {

    /**
     * Every helper lives in the companion object, so callers use them without an instance and all
     * of them share the single behaviourManager below.
     */
    companion object {
        /**
         * Resolved on first use and then reused by every known-network check in this object.
         */
        private val behaviourManager: BehaviourRegistry by lazy {
            BehaviourRegistry.getInstance()
        }

        /***
         * Verifies the currently installed version of android.
         */
        fun isLollipopVersion(): Boolean {
            // The range is inclusive, so this is true only on API 21 and 22.
            return VERSION.SDK_INT in VERSION_CODES.LOLLIPOP..VERSION_CODES.LOLLIPOP_MR1
        }

        /***
         * Verifies the currently installed version of android.
         */
        fun isAtLeastMarshmallow(): Boolean {
            return VERSION.SDK_INT >= Build.VERSION_CODES.M
        }

        /***
         * Verifies the currently installed version of android.
         */
        fun isAtLeastOreo(): Boolean {
            return VERSION.SDK_INT >= Build.VERSION_CODES.O
        }

        /***
         * Verifies the currently installed version of android.
         */
        fun isAtLeastLollipop(): Boolean {
            return VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        }

        /***
         * Verifies the currently installed version of android.
         */
        fun isAndroidSixPointZero(): Boolean {
            // Both the API level and the release string must match, so a device reporting API 23
            // with a release such as 6.0.1 returns false here.
            return VERSION.SDK_INT == Build.VERSION_CODES.M && (VERSION.RELEASE == "6.0.0" || VERSION.RELEASE == "6.0")
        }

        /***
         * Verify if its activity
         */
        fun isActivity(context: Context): Boolean {
            return context is Activity
        }

        /***
         * Verify if wifi is enable
         */
        fun isWifiEnabled(context: Context): Boolean {
            // A missing WifiManager is treated the same as Wi-Fi being switched off.
            return ConnectivityUtil.getWifiManager(context)?.isWifiEnabled ?: false
        }

        /**
         * No connection info is attached, because there is no known network to describe.
         */
        fun notifyNoKnownWifiNetworksFound() {
            EventMessage.Builder().apply {
                addDelivery(EventDelivery.UI)
                addDelivery(EventDelivery.NOTIFICATION)

                setState(State.NO_KNOWN_WIFI_NETWORKS_FOUND)
            }.build().publish()
        }

        /**
         * Notify that it is connected and authenticated in a network
         */
        fun notifyConnectedOnKnownWifiNetwork(context: Context) {
            EventMessage.Builder().apply {
                addDelivery(EventDelivery.UI)
                addDelivery(EventDelivery.NOTIFICATION)

                setState(State.CONNECTED_ON_KNOWN_WIFI_NETWORK)

                // The connection is read when the event is built, so it reflects the state at
                // publish time.
                setConnection(WifiConnectionInfo.fromCurrentConnection(context))
            }.build().publish()
        }

        /**
         * Notify that it is connected and authenticated in a network of EAP "enterprise" type
         */
        fun notifyConnectedOnKnownEapWifiNetwork(context: Context) {
            // Only the UI gets this event, while the non-EAP variant above also posts a
            // notification.
            EventMessage.Builder().apply {
                addDelivery(EventDelivery.UI)

                setState(State.CONNECTED_ON_KNOWN_EAP_WIFI_NETWORK)

                setConnection(WifiConnectionInfo.fromCurrentConnection(context))
            }.build().publish()
        }

        /**
         * Notify that there is a mobile data connection
         */
        fun notifyConnectedOnMobileNetwork() {
            // Only the UI is told, with no connection details.
            EventMessage.Builder().apply {
                addDelivery(EventDelivery.UI)

                setState(State.CONNECTED_ON_MOBILE_NETWORK)
            }.build().publish()
        }

        /**
         * Check if we are on private WiFi network
         */
        fun notifyConnectedOnPrivateWifiNetwork(context: Context) {
            val connectionInfo = WifiConnectionInfo.fromCurrentConnection(context)

            // Nothing is published when the current connection is not secure.
            if (connectionInfo.isSecure()) {
                EventMessage.Builder().apply {
                    addDelivery(EventDelivery.UI)

                    setState(State.CONNECTED_ON_PRIVATE_WIFI_NETWORK)

                    setConnection(WifiConnectionInfo.fromCurrentConnection(context))
                }.build().publish()
            }
        }

        /***
         * Awaiting permission
         */
        fun notifyAwaitingLocationPermission() {
            // Goes only to the UI, so no notification is raised while the permission is pending.
            EventMessage.Builder().apply {
                setState(State.AWAITING_LOCATION_PERMISSION)
                addDelivery(EventDelivery.UI)
            }.build().publish()
        }

        /**
         * Disabled Wifi
         */
        fun notifyWifiDisabled() {
            // The offer flag is cleared before the event goes out, so listeners reacting to
            // WIFI_DISABLED already see no offer available.
            WisprAuthenticationJob.setOfferAvailable(false)

            EventMessage.Builder().apply {
                addDelivery(EventDelivery.UI)
                addDelivery(EventDelivery.NOTIFICATION)

                setState(State.WIFI_DISABLED)
            }.build().publish()
        }

        /**
         * Notify that it is connected but awaiting authentication
         */
        fun notifyConnectedOnKnownWifiAwaitingAuthentication(context: Context) {
            // Only the UI is informed, since authentication has not finished yet.
            EventMessage.Builder().apply {
                addDelivery(EventDelivery.UI)

                setState(State.CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION)

                setConnection(WifiConnectionInfo.fromCurrentConnection(context))
            }.build().publish()
        }

        /**
         * Notify known wifi coverage
         */
        fun notifyOnKnownWifiCoverage(context: Context, scanResult: ScanResult?) {
            // scanResult may be null, and it is stored as is under the "extraScanResult" key.
            val extras = Bundle().apply {
                putParcelable("extraScanResult", scanResult)
            }

            EventMessage.Builder().apply {
                // An Activity context gets a UI event. Any other context gets a notification,
                // unless isPrivateWifi is true. In that case the return exits the whole method
                // from inside the inline apply, and no event is built or published.
                if (isActivity(context)) {
                    addDelivery(EventDelivery.UI)
                } else {
                    if (!isPrivateWifi(context)) {
                        addDelivery(EventDelivery.NOTIFICATION)
                    } else {
                        return
                    }
                }

                // The extras are set on the State value itself before it is handed to the builder.
                setState(State.ON_KNOWN_WIFI_COVERAGE.apply {
                    setExtras(extras)
                })
            }.build().publish()
        }

        /**
         * The user changed the network or disconnect
         */
        fun notifyChangingNetworkOrDisconnecting(context: Context) {
            // The mode is assigned directly here, while reset goes through updateMode.
            ScanResultHandler.mode = ScanResultMode.DISCONNECTED

            WisprAuthenticationJob.setOfferAvailable(false)

            // The session is closed using the library's configured interval in milliseconds.
            WifiLibraryApplication.getInstance().let { library ->
                library.getIntervalMillis().run {
                    SessionManager.getInstance(context).finishSession(this)
                }
            }

            // The session and video notifications are removed before the disconnect event is
            // published.
            NotificationClearUtil.clearSessionNotification(context)
            NotificationClearUtil.clearVideoNotification(context)

            EventMessage.Builder().apply {
                setState(State.CHANGING_NETWORK_OR_DISCONNECTING)
                addDelivery(EventDelivery.UI)
                addDelivery(EventDelivery.NOTIFICATION)
            }.build().publish()
        }

        /**
         * Authenticate On Known Network
         */
        fun authenticateOnKnownNetwork() {
            // Logs at error level on every call, whatever the outcome.
            Timber.e("ENTROU: authenticateOnKnownNetwork")
            // Schedules authentication without a status request and without forcing it, so the
            // auto-authentication setting decides.
            WisprAuthenticationJob.scheduleAuthentication(
                requestingStatus = false, forceAuth = false
            )
        }

        /**
         * get Best Signal Level Scan Result
         */
        fun getBestSignalLevelScanResult(scanResultList: List<ScanResult>): Deferred<ScanResult?> {
            // Sorting by rhs against lhs orders the results by descending level, so the first one
            // is the strongest signal. For levels -70, -50 and -80 the sorted order is -50, -70,
            // -80, and the result with -50 is returned. An empty list yields null without sorting.
            return GlobalScope.async {
                if (scanResultList.isEmpty()) null else scanResultList.sortedWith(
                    Comparator<ScanResult> { lhs, rhs ->

                        compareValues(rhs.level, lhs.level)
                    }
                ).get(0)
            }
        }

        /**
         * Get Wi-Fi info
         */
        fun getWifiInfo(context: Context): WifiInfo? {
            // Null when the WifiManager is unavailable.
            return ConnectivityUtil.getWifiManager(context)?.connectionInfo
        }

        /**
         * Get Filtered ScanResult List
         */
        fun getFilteredScanResultList(context: Context): Deferred<List<ScanResult>> {
            // Keeps only the results whose cleaned SSID resolves to a behaviour, so unknown
            // networks drop out. The result is empty when the scan list is empty or permission is
            // missing.
            return GlobalScope.async {
                getScanResultList(context).filter {
                    behaviourManager.findBehaviourBySsid(
                        it.getCleanedSsid()
                    ) != null
                }
            }
        }

        /***
         * Gets the scanResult of the bssid given in parameter
         */
        fun getScanResultForBssid(context: Context, bssid: String): Deferred<ScanResult?> {
            // Matches on exact BSSID string equality and yields the first hit, or null when none
            // matches.
            return GlobalScope.async {
                getScanResultList(context).firstOrNull {
                    bssid == it.BSSID
                }
            }
        }

        /**
         * Get Scan Result List
         */
        fun getScanResultList(context: Context): List<ScanResult> {
            // Without a location permission the WifiManager is never queried, and the caller gets
            // an empty list.
            if (!hasLocationPermission(context)) return emptyList()
            var scanResultList: List<ScanResult> = emptyList()
            // Any exception while reading the results is printed and swallowed, and the empty
            // default is returned.
            try {
                val wifiManager = ConnectivityUtil.getWifiManager(context)
                // toList gives the caller a separate list, and a null manager or null results both
                // become empty.
                scanResultList = wifiManager?.scanResults?.toList() ?: emptyList()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return scanResultList
        }

        /**
         * Has Location Permission
         */
        fun hasLocationPermission(context: Context): Boolean {
            // Below API 23 permissions are granted at install time, so no runtime check is made.
            if (VERSION.SDK_INT < VERSION_CODES.M) return true
            val coarseLocation = ContextCompat.checkSelfPermission(
                context,
                permission.ACCESS_COARSE_LOCATION
            )
            val fineLocation = ContextCompat.checkSelfPermission(
                context,
                permission.ACCESS_FINE_LOCATION
            )
            // Either coarse or fine location is enough to count as granted.
            return (coarseLocation == PackageManager.PERMISSION_GRANTED || fineLocation == PackageManager.PERMISSION_GRANTED)
        }

        /**
         * Check if you can edit the system settings
         */
        @TargetApi(Build.VERSION_CODES.M)
        fun canModifySystemSettings(context: Context): Boolean {
            // Below API 21 this returns false. Exactly Android 6.0 needs the system-settings write
            // grant, and every other version from API 21 on returns true.
            if (!isAtLeastLollipop()) return false
            return if (isAndroidSixPointZero()) {
                Settings.System.canWrite(context)
            } else true
        }

        /**
         * Check if you have information about Wi-Fi network
         */
        fun hasWifiInfo(context: Context): Boolean {
            return getWifiInfo(context) != null
        }

        /**
         * Check if you have cellular transport
         */
        fun hasCellularTransport(context: Context): Boolean {
            // A missing ConnectivityManager or no active network gives false rather than an
            // exception.
            val conman = ConnectivityUtil.getConnectivityManager(context) ?: return false
            val activeNetwork = conman.activeNetwork ?: return false
            return conman.getNetworkCapabilities(activeNetwork)
                ?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
        }

        /**
         * Check if you have wifi transport
         */
        fun hasWifiTransport(context: Context): Boolean {
            // Same null handling as hasCellularTransport, but checks for the Wi-Fi transport.
            val conman = ConnectivityUtil.getConnectivityManager(context) ?: return false
            val activeNetwork = conman.activeNetwork ?: return false
            return conman.getNetworkCapabilities(activeNetwork)
                ?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
        }

        /**
         * Check if it is connected to a cellular network
         */
        fun isMobileNetworkConnected(context: Context): Boolean {
            // Elvis binds tighter than &&, so this reads as (connected ?: false) && type ==
            // TYPE_MOBILE. The manager and active network info are looked up once for each
            // operand.
            return ConnectivityUtil.getConnectivityManager(context)?.activeNetworkInfo?.isConnected ?: false &&
                    ConnectivityUtil.getConnectivityManager(context)?.activeNetworkInfo?.type == ConnectivityManager.TYPE_MOBILE
        }

        /**
         * Check if it is connected to a Wi-Fi network
         */
        fun isWifiNetworkConnected(context: Context): Boolean {
            // Parsed like isMobileNetworkConnected, but compares the type against TYPE_WIFI.
            return ConnectivityUtil.getConnectivityManager(context)?.activeNetworkInfo?.isConnected ?: false &&
                    ConnectivityUtil.getConnectivityManager(context)?.activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI
        }

        /**
         * Check if there is a mobile data connection
         */
        fun isConnectedOnMobileNetwork(context: Context): Boolean {
            // From API 28 the network capabilities are used; older versions fall back to
            // NetworkInfo.
            return if (VERSION.SDK_INT >= VERSION_CODES.P) hasCellularTransport(context) else isMobileNetworkConnected(
                context
            )
        }

        /**
         * Check if connected to Wi-Fi network
         */
        fun isConnectedOnWifi(context: Context): Boolean {
            // Uses the same version split as isConnectedOnMobileNetwork, applied to Wi-Fi.
            return if (VERSION.SDK_INT >= VERSION_CODES.P) hasWifiTransport(context) else isWifiNetworkConnected(context)
        }

        //get Data from library.
        fun hasCredentialsFor(context: Context, wifiInfo: WifiInfo): Boolean {
            // An unknown network has no behaviour, so the result is false.
            return behaviourManager.findBehaviourFor(context, wifiInfo)?.hasCredentials() ?: false
        }

        /**
         * Check if connected to wi-fi
         */
        fun isWifiConnected(context: Context): Boolean {
            // Reads the current WifiInfo and applies the same connected-and-known rules.
            return isConnectedWifiState(getWifiInfo(context))
        }

        /**
         * Check if connected to wi-fi
         */
        fun isConnectedWifiState(wifiInfo: WifiInfo?): Boolean {
            // The supplicant state of the WifiInfo is mapped to a detailed network state before
            // the rules below are applied.
            val detailedState = WifiInfo.getDetailedStateOf(wifiInfo?.supplicantState)
            return if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR1) {
                // Counts as connected on CONNECTED or CAPTIVE_PORTAL_CHECK, or on OBTAINING_IPADDR
                // when the address is already non-zero or wifiInfo is null. The SSID must also be
                // known. For example, OBTAINING_IPADDR with ipAddress 0 gives false. The branch
                // for older versions drops the CAPTIVE_PORTAL_CHECK case.
                detailedState != null && (detailedState == NetworkInfo.DetailedState.CONNECTED || detailedState == NetworkInfo.DetailedState.CAPTIVE_PORTAL_CHECK || (detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR && (wifiInfo == null || wifiInfo.ipAddress != 0))) && behaviourManager.findBehaviourBySsid(
                    wifiInfo?.getCleanedSsid()
                ) != null
            } else detailedState != null && (detailedState == NetworkInfo.DetailedState.CONNECTED || detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR && (wifiInfo == null || wifiInfo.ipAddress != 0)) && behaviourManager.findBehaviourBySsid(
                wifiInfo?.getCleanedSsid()
            ) != null
        }



        /**
         * Check if connected on secured network (associated with login and password)
         */
        suspend fun isConnectedOnSecuredNetwork(context: Context): Boolean {
            // Without a BSSID an empty string is searched for. The result is false whenever no
            // scan entry matches the current BSSID.
            val scanResult = getScanResultForBssid(context, getWifiInfo(context)?.bssid ?: "").await()
            val capabilities = scanResult?.capabilities
            // Substring matching on the capabilities text: "[WPA2-PSK-CCMP][ESS]" gives true,
            // while "[ESS]" gives false. A null capabilities value also gives false.
            return capabilities != null && (capabilities.contains("WPA2") || capabilities.contains(
                "WPA"
            ) || capabilities.contains("WEP"))
        }

        /**
         * Check if connected to EAP (Extensible Authentication Protocol)
         */
        fun isConnectedOnEapSim(wifiInfo: WifiInfo?): Boolean {
            val detailedState = WifiInfo.getDetailedStateOf(wifiInfo?.supplicantState)
            // Only a fully CONNECTED state is considered. Obtaining an IP or checking for a
            // captive portal gives false.
            if (detailedState != null && detailedState == NetworkInfo.DetailedState.CONNECTED) {
                val wisprBehaviour = behaviourManager.findBehaviourBySsid(
                    wifiInfo
                        ?.getCleanedSsid()
                )
                // An unknown SSID yields no behaviour and therefore false.
                return wisprBehaviour?.isEapSimSsid(wifiInfo?.getCleanedSsid()) ?: false
            }
            return false
        }

        /**
         * Check if there is a private Wi-Fi network
         */
        fun isPrivateWifi(context: Context): Boolean {
            // Here a private network is decided solely by the auto-disconnect preference, not by
            // inspecting the network.
            return WisprPrefs.isAutoDisconnectEnabled(context)
        }

        /**
         * Check if the device is obtaining its ip on a known Wi-Fi network
         */
        fun isObtainingIpOnKnownNetwork(wifiInfo: WifiInfo?): Boolean {
            val detailedState = WifiInfo.getDetailedStateOf(wifiInfo?.supplicantState)
            // True only while the IP is being obtained on a known SSID. A connected or unknown
            // network gives false.
            return detailedState != null && detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR && behaviourManager.findBehaviourBySsid(
                wifiInfo?.getCleanedSsid()
            ) != null
        }

        /**
         * Network API support is tied to API 21 and later.
         */
        fun isNetworkApiSupported(): Boolean = isAtLeastLollipop()

        /**
         * Network callbacks need API 21 and the permission to change the network state.
         */
        fun isCallbackSupported(context: Context): Boolean =
            isNetworkApiSupported() && hasNetworkPermissions(context)

        /**
         * Granted when CHANGE_NETWORK_STATE is held, or, on Android 6.0 only, when the app may
         * write system settings.
         */
        fun hasNetworkPermissions(context: Context): Boolean =
            ContextCompat.checkSelfPermission(context, permission.CHANGE_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED ||
                    (isAndroidSixPointZero() && Settings.System.canWrite(context))

        /**
         * Only exact Android 6.0 needs the extra write-settings grant.
         */
        fun isWriteSettingsRequired(): Boolean = isAndroidSixPointZero()

        /**
         * Requests go through the Wi-Fi network the callback bound, once there is one.
         */
        @JvmOverloads
        fun shouldUseBoundNetwork(context: Context? = null): Boolean =
            isNetworkApiSupported() && BoundNetwork.getNetwork() != null

        /**
         * Before API 23 the cellular network is reported bad; from there on the Wi-Fi network is
         * reported good instead (shouldReportWifiConnectivity).
         */
        fun shouldReportBadCellularNetwork(): Boolean = isLollipopVersion()

        /**
         * True from API 23 on, the complement of shouldReportBadCellularNetwork for API 21 and 22.
         */
        fun shouldReportWifiConnectivity(): Boolean = isAtLeastMarshmallow()

        /**
         * The Wi-Fi state is followed only on a device that has Wi-Fi.
         */
        fun isWifiStateEnabled(): Boolean =
            WifiLibraryApplication.getInstance().packageManager.hasSystemFeature(PackageManager.FEATURE_WIFI)

        /**
         * The Wi-Fi state is read only while the app holds the permission to read it.
         */
        fun shouldCheckWifiState(): Boolean = ContextCompat.checkSelfPermission(
            WifiLibraryApplication.getInstance(), permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED

        /**
         * Readiness is just whether Wi-Fi is switched on.
         */
        fun isWifiStateReady(context: Context): Boolean = isWifiEnabled(context)

        /**
         * Scan results need the location permission and the location service switched on.
         */
        fun hasLocationServiceEnabled(context: Context): Boolean {
            // A missing location service gives false, as does a missing permission.
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
            return hasLocationPermission(context) && locationManager != null &&
                    LocationManagerCompat.isLocationEnabled(locationManager)
        }

        /**
         * A network is known exactly when the registry resolves a behaviour for its cleaned SSID.
         * A null WifiInfo passes a null SSID to that lookup.
         */
        fun isKnownNetwork(wifiInfo: WifiInfo?): Boolean =
            behaviourManager.findBehaviourBySsid(wifiInfo?.getCleanedSsid()) != null

        /**
         * An ipAddress of 0 means no address has been assigned yet.
         */
        fun hasIpAddress(wifiInfo: WifiInfo?): Boolean = wifiInfo != null && wifiInfo.ipAddress != 0

        /**
         * Without current WifiInfo this returns false. Otherwise the result depends on whether the
         * matching behaviour has credentials.
         */
        fun canAutoAuthenticate(context: Context): Boolean =
            getWifiInfo(context)?.let { hasCredentialsFor(context, it) } ?: false

        /**
         * An unknown network returns false without reading preferences. Otherwise the stored
         * auto-login flag is used, falling back to the default from resources.
         */
        fun isAutoAuthEnabled(context: Context, wifiInfo: WifiInfo?): Boolean =
            isKnownNetwork(wifiInfo) && WisprPrefs.getBooleanByKey(
                context, PreferenceKeys.autoLogin, context.resources.getBoolean(R.bool.default_auto_auth_option)
            )

        /**
         * Both the UI and the notification channel get the failure, along with the current
         * connection snapshot.
         */
        fun notifyAuthFailed(context: Context) {
            EventMessage.Builder().apply {
                addDelivery(EventDelivery.UI)
                addDelivery(EventDelivery.NOTIFICATION)

                setState(State.WISPR_AUTHENTICATION_FAILED)

                setConnection(WifiConnectionInfo.fromCurrentConnection(context))
            }.build().publish()
        }

        /**
         * Lets the next scan ask for the connection status at once.
         */
        fun reset() {
            // Clearing the time comes before the mode change, so the disconnected mode starts with
            // no previous scan recorded.
            ScanResultHandler.lastScanTime = 0
            ScanResultHandler.updateMode(ScanResultMode.DISCONNECTED)
        }

    }

}
