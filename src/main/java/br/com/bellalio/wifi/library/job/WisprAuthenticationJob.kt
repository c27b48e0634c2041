/*
 * Runs a background job that looks at the current Wi-Fi connection and decides what to do with it.
 * It finds the behaviour for the connected network, probes connectivity, and behind a captive
 * portal runs WisprAuthenticator when forced or when automatic login is on. Most exits publish an
 * EventMessage with a State and return SUCCESS, FAILURE or RESCHEDULE to the job library.
 * scheduleAuthentication in the companion packs requesting_status and force_auth into the job
 * extras that onRunJob reads back. The companion's offerAvailable flag is shared between runs:
 * onRunJob sets and clears it from results, and scheduleAuthentication schedules nothing while it
 * is set.
 */
package br.com.bellalio.wifi.library.job

import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Bundle

import br.com.bellalio.wifi.library.connection.api.ConnectionCheck
import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour
import br.com.bellalio.wifi.library.connection.handler.ScanResultHandler
import br.com.bellalio.wifi.library.connection.handler.ScanResultMode
import br.com.bellalio.wifi.library.connection.handler.WifiHandlerUtils
import br.com.bellalio.wifi.library.connection.util.WifiUtil
import br.com.bellalio.wifi.library.connection.util.WifiUtil.NetworkStatus
import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery
import br.com.bellalio.wifi.library.eventmanager.model.State
import br.com.bellalio.wifi.library.report.ReportManager
import br.com.bellalio.wifi.library.report.model.ErrorReportBean
import br.com.bellalio.wifi.library.report.util.ReportUtils
import br.com.bellalio.wifi.library.report.util.Utils

import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import com.evernote.android.job.util.support.PersistableBundleCompat

import kotlinx.coroutines.runBlocking

import br.com.bellalio.oiwifi.R
import wifi.profiles.BehaviourRegistry
import wifi.prefs.PreferenceKeys
import app.event.payload.EventMessage
import app.wifi.connection.WifiConnectionInfo
import app.wifi.ext.getCleanedSsid
import app.wifi.ext.ConnectivityUtil
import app.wifi.wispr.WisprAuthenticator
import app.session.SessionManager
import app.util.NetworkReporter
import app.util.WisprErrorCodes
import app.util.WisprPrefs
import app.wifi.ext.putBssid
import app.wifi.ext.putPayload
import app.wifi.ext.putSsid

import com.orhanobut.hawk.Hawk
import timber.log.Timber

/**
 * Job library worker whose lazy properties below are each resolved at most once per instance, on
 * first use during onRunJob.
 */
class WisprAuthenticationJob : Job() {

    /**
     * Null when the platform service cannot be obtained; onRunJob then asks for a reschedule
     * instead of going on.
     */
    val wifiManager: WifiManager? by lazy {
        ConnectivityUtil.getWifiManager(context)
    }

    /**
     * Needs both the sendReport resource flag and the companion's reportEnabled switch. It is read
     * once per instance, so a setReport call after first access does not change this run; every
     * error and login report below is gated on it.
     */
    val sendReport: Boolean by lazy {
        context.resources.getBoolean(R.bool.sendReport) && reportEnabled
    }

    /**
     * runBlocking holds the worker thread until the body yields a value, so each
     * return@runBlocking is the job's result. The order is: resolve the behaviour, read extras and
     * preferences, pick a connectivity check, probe, then branch on the probe status.
     */
    override fun onRunJob(params: Job.Params): Job.Result = runBlocking {
        // Without the manager neither the behaviour lookup nor the later IP read can run;
        // RESCHEDULE lets the job library try again, and no event is published on this path.
        if ( wifiManager == null ) {
            Timber.w("WifiManager is null. Rescheduling")
            return@runBlocking Job.Result.RESCHEDULE
        }

        // Picks the behaviour matching the current connection info; the result may be null when
        // nothing matches.
        val wisprBehaviour = BehaviourRegistry.getInstance()
                .findBehaviourFor(context, wifiManager?.connectionInfo)

        // A missing behaviour, or one without credentials, cannot log in. The UI is told the
        // network awaits authentication, and the run ends with FAILURE rather than RESCHEDULE.
        if (wisprBehaviour == null || !wisprBehaviour.hasCredentials()) {
            EventMessage.Builder()
                .setState(State.CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION)
                .addDelivery(EventDelivery.UI)
                .addDelivery(EventDelivery.NOTIFICATION)
                .setConnection(WifiConnectionInfo.fromCurrentConnection(context))
                .build()
                .publish()

            Timber.w("Wispr behavior must no be null.")
            return@runBlocking Job.Result.FAILURE
        }

        // Both flags are written by scheduleAuthentication and default to false when the extra is
        // absent.
        val requestingStatus = params.extras.getBoolean(REQUESTING_STATUS, false)
        val forceAuth = params.extras.getBoolean(FORCE_AUTH, false)

        // User preference for automatic login; the bundled default applies when it was never set.
        val autoAuth: Boolean = WisprPrefs.getBooleanByKey(
            context, PreferenceKeys.autoLogin, context.resources.getBoolean(R.bool.default_auto_auth_option)
        )

        Timber.d("requestingStatus: $requestingStatus - autoAuth: $autoAuth - forceAuth: $forceAuth")

        // Precedence is the behaviour's own check, then one built from urlConnectTest when that is
        // non-empty, then the shared default. Example: connectionCheck null and urlConnectTest
        // empty selects defaultConnectionCheck. The same check is reused after login to confirm
        // internet access.
        val connectionCheck: ConnectionCheck = if ( wisprBehaviour.connectionCheck != null ) {
            wisprBehaviour.connectionCheck
        } else if ( !wisprBehaviour.urlConnectTest.isNullOrEmpty() ) {
            ConnectionCheck(wisprBehaviour.urlConnectTest)
        } else {
            defaultConnectionCheck
        }

        // This probe's NetworkStatus alone decides which branch below runs.
        val connectionStatus = WifiUtil.checkConnectivityAuto(context, connectionCheck)

        when (connectionStatus) {

            // Connection lost: stale sponsored extras and the offer flag are dropped, which lets a
            // later scheduleAuthentication call schedule again.
            NetworkStatus.CONNECTION_OUT -> {
                WisprPrefs.clearSponsoredExtra(context)
                setOfferAvailable(false)

                EventMessage.Builder()
                    .setState(State.CHANGING_NETWORK_OR_DISCONNECTING)
                    .addDelivery(EventDelivery.UI)
                    .addDelivery(EventDelivery.NOTIFICATION)
                    .setConnection(WifiConnectionInfo.fromCurrentConnection(context))
                    .build()
                    .publish()
                return@runBlocking Job.Result.FAILURE
            }

            // Already online, but this counts as success only when the cleaned SSID belongs to
            // this behaviour.
            NetworkStatus.HAS_CONNECTIVITY_ON_WIFI -> {

                val wifiInfo: WifiInfo? = WifiHandlerUtils.getWifiInfo(context)
                val ssid = wifiInfo?.getCleanedSsid()
                val bssid = wifiInfo?.bssid

                // A null SSID or a foreign network is treated as a network change; the run ends
                // without touching the offer state.
                if (ssid == null || !wisprBehaviour.isOwnSsid(ssid)) {
                    EventMessage.Builder()
                        .setState(State.CHANGING_NETWORK_OR_DISCONNECTING)
                        .addDelivery(EventDelivery.UI)
                        .addDelivery(EventDelivery.NOTIFICATION)
                        .setConnection(WifiConnectionInfo.fromCurrentConnection(context))
                        .build()
                        .publish()
                    return@runBlocking Job.Result.FAILURE
                }

                // Being online on an own network means no offer is pending, and clearing the flag
                // reopens scheduling.
                setOfferAvailable(false)
                WisprPrefs.clearSponsoredExtra(context)

                val extras = Bundle()
                extras.putSsid(ssid)
                extras.putBssid(bssid)

                // Network status is reported and scan handling switches to connected mode before
                // the connected state is announced.
                NetworkReporter.getInstance(context).reportNetworkStatus()

                ScanResultHandler.mode = ScanResultMode.CONNECTED

                EventMessage.Builder()
                    .setState(State.CONNECTED_ON_KNOWN_WIFI_NETWORK)
                    .addDelivery(EventDelivery.UI)
                    .addDelivery(EventDelivery.NOTIFICATION)
                    .setConnection(WifiConnectionInfo.fromCurrentConnection(context))
                    .build()
                    .publish()

                Timber.d("Already connected.")
                return@runBlocking Job.Result.SUCCESS
            }

            // Behind a portal, forceAuth logs in at once and bypasses both the status-only request
            // and the autoAuth preference; without it those two are checked first.
            NetworkStatus.ON_CAPTIVE_PORTAL -> {

                if ( forceAuth ) {
                    // Kept so the login and error reports built from this attempt's result carry
                    // its type.
                    val authType = wisprBehaviour.authenticationType

                    // Only a UI event, with no notification, while the login is in progress.
                    EventMessage.Builder()
                        .setState(State.AUTHENTICATING_ON_KNOWN_WIFI_NETWORK)
                        .addDelivery(EventDelivery.UI)
                        .setConnection(WifiConnectionInfo.fromCurrentConnection(context))
                        .build()
                        .publish()

                    // The result supplies the code, offers, status code, log-off URL and pending
                    // URL read below.
                    val result = WisprAuthenticator(context, wisprBehaviour).authenticate()

                    return@runBlocking if ( result.isAuthenticated() ) {
                        // Wi-Fi info is read again because the network may have changed during
                        // authentication; here the BSSID must also be present, which the plain
                        // connectivity branch does not require.
                        val wifiInfo: WifiInfo? = WifiHandlerUtils.getWifiInfo(context)
                        val ssid = wifiInfo?.getCleanedSsid()
                        val bssid = wifiInfo?.bssid

                        if (ssid == null || bssid == null || !wisprBehaviour.isOwnSsid(ssid)) {
                            Timber.i("Wifi network changed at process.")

                            EventMessage.Builder()
                                .setState(State.CHANGING_NETWORK_OR_DISCONNECTING)
                                .addDelivery(EventDelivery.UI)
                                .addDelivery(EventDelivery.NOTIFICATION)
                                .setConnection(WifiConnectionInfo.fromCurrentConnection(context))
                                .build()
                                .publish()

                            return@runBlocking Job.Result.FAILURE
                        }

                        // A successful portal login alone is not enough: the same connectivity
                        // check must now report internet on Wi-Fi.
                        if ( WifiUtil.checkConnectivity(context, connectionCheck) == NetworkStatus.HAS_CONNECTIVITY_ON_WIFI ) {

                            val loginBean = ReportUtils.generateLoginReport(context, authType, wisprBehaviour, result)

                            // The login bean is stored under loginReport before the session
                            // starts.
                            Hawk.put("loginReport", loginBean)

                            // The behaviour keeps the log-off URL returned by this login.
                            wisprBehaviour.logoffUrl = result.logOffUrl

                            if (sendReport) {
                                ReportManager.start(context, loginBean)
                            }

                            // The session starts from the same bean that was stored and possibly
                            // reported.
                            SessionManager.getInstance(context).startSession(loginBean)

                            // Unlike the connected branch, these extras do reach the event, with
                            // pendingUrl as the payload.
                            val extras = Bundle()
                            extras.putSsid(ssid)
                            extras.putBssid(bssid)
                            extras.putPayload(result.pendingUrl)

                            WisprPrefs.clearSponsoredExtra(context)

                            ScanResultHandler.mode = ScanResultMode.CONNECTED

                            EventMessage.Builder()
                                .setState(State.WISPR_AUTHENTICATION_SUCCESS)
                                .addDelivery(EventDelivery.UI)
                                .addDelivery(EventDelivery.NOTIFICATION)
                                .setConnection(WifiConnectionInfo.fromCurrentConnection(context))
                                .setExtras(extras)
                                .build()
                                .publish()
                            Result.SUCCESS
                        } else { // FAILED

                            // Logged in but still without internet: the error report and the
                            // awaiting-authentication event both depend on reports being on, while
                            // the job asks to be rescheduled in either case.
                            if ( sendReport ) {
                                val bean = ReportUtils.generateErrorReport(context, ErrorReportBean.ErrorType.NO_INTERNET_AFTER_SUCCESSFUL_AUTHENTICATION, authType, wisprBehaviour, result)

                                ReportUtils.saveErrorReport(context, bean)

                                EventMessage.Builder()
                                    .setState(State.CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION)
                                    .addDelivery(EventDelivery.UI)
                                    .addDelivery(EventDelivery.NOTIFICATION)
                                    .setConnection(WifiConnectionInfo.fromCurrentConnection(context))
                                    .build()
                                    .publish()
                            }
                            Job.Result.RESCHEDULE
                        }
                    } else { // IS NOT AUTHENTICATED

                        // Sponsored results get no error report; every other failed code does when
                        // reports are on.
                        if ( sendReport && result.result != WisprErrorCodes.SPONSORED ) {

                            // Falls back to 0 when the manager or connection info is null, before
                            // being formatted as an address.
                            val ipAddressInt = wifiManager?.connectionInfo?.ipAddress ?: 0

                            val errorType: ErrorReportBean.ErrorType = if ( "0.0.0.0" == Utils.getIPAddress(ipAddressInt)) {
                                ErrorReportBean.ErrorType.CONNECTION_FAILED_AFTER_TRY_LOGON
                            } else {
                                // A generic login failure on a Facebook-type behaviour is reported
                                // under its own Facebook type; any other mapped type is kept
                                // unchanged.
                                ErrorReportBean.ErrorType.getErrorTypeByCode(result.result).let {
                                    if (it == ErrorReportBean.ErrorType.WISPR_RESPONSE_CODE_LOGIN_FAILED
                                        && authType == MCareWisprBehaviour.AuthenticationType.FACEBOOK
                                    ) {
                                        ErrorReportBean.ErrorType.WISPR_RESPONSE_CODE_LOGIN_WITH_FB_FAILED
                                    } else {
                                        it
                                    }
                                }
                            }

                            val bean = ReportUtils.generateErrorReport(
                                context,
                                errorType,
                                authType, wisprBehaviour, result)

                            ReportUtils.saveErrorReport(context, bean)
                        }

                        Timber.w("Authentication failure: %s", result.describe())

                        // Maps the result code to the published State; only the CODE_201 and
                        // SPONSORED cases change stored offer state.
                        val state = if ( result.result == WisprErrorCodes.CODE_201 ) {
                            // CODE_201 clears both the sponsored extra and the offer flag, so
                            // scheduling is open again.
                            WisprPrefs.clearSponsoredExtra(context)
                            setOfferAvailable(false)
                            State.WISPR_AUTHENTICATION_FAILED
                        } else if ( result.result == WisprErrorCodes.SPONSORED ) {
                            // With offers present, offerAvailable becomes true and stays so until
                            // a disconnection, plain connectivity or CODE_201 clears it, blocking
                            // scheduleAuthentication meanwhile. With offers null, a sponsored
                            // extra kept from an earlier run still yields the sponsored state.
                            if ( result.offers != null ) {
                                if ( result.offers.isNotEmpty() ) {
                                    WisprPrefs.setSponsoredExtra(context, "offerCode=" + result.offers + ";")
                                }
                                WisprPrefs.setOfferCode(context, result.offers)

                                setOfferAvailable(true)
                                State.WISPR_SPONSORED_AUTHENTICATION_REQUIRED
                            } else if ( "" != WisprPrefs.getSponsoredExtra(context) ) {
                                State.WISPR_SPONSORED_AUTHENTICATION_REQUIRED
                            } else {
                                State.WISPR_GENERIC_ERROR
                            }
                        } else if ( result.result == WisprErrorCodes.CODE_100_ALT) {
                            // CODE_100_ALT is presented as a wrong username or password.
                            State.WISPR_INCORRECT_USERNAME_OR_PASSWORD
                        } else if ( result.result == WisprErrorCodes.CODE_1099 ) {
                            // CODE_1099 passes the result's statusCode to listeners in a bundle
                            // under TREATED_ERROR, set on the state object itself.
                            val treatedErrorBundle = Bundle()
                            treatedErrorBundle.putInt(WisprErrorCodes.TREATED_ERROR, result.statusCode)
                            State.WISPR_TREATED_ERROR.apply { setExtras(treatedErrorBundle) }
                        } else  {
                            State.WISPR_GENERIC_ERROR
                        }

                        // Every unauthenticated outcome ends in FAILURE, not RESCHEDULE, so
                        // another attempt needs a new scheduleAuthentication call.
                        EventMessage.Builder()
                            .setState(state)
                            .addDelivery(EventDelivery.UI)
                            .addDelivery(EventDelivery.NOTIFICATION)
                            .setConnection(WifiConnectionInfo.fromCurrentConnection(context))
                            .build()
                            .publish()
                        Result.FAILURE
                    }
                } else {
                    // Status-only request: the not-authenticated state is published and the run
                    // returns SUCCESS without trying to log in.
                    if ( requestingStatus ) {
                        EventMessage.Builder()
                            .setState(State.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED)
                            .addDelivery(EventDelivery.UI)
                            .addDelivery(EventDelivery.NOTIFICATION)
                            .setConnection(WifiConnectionInfo.fromCurrentConnection(context))
                            .build()
                            .publish()
                        return@runBlocking Result.SUCCESS
                    }

                    // Reached only with forceAuth false, so this test comes down to the autoLogin
                    // preference being off.
                    if ( !autoAuth && !forceAuth ) {
                        Timber.i("autoAuth and forceAuth disabled")

                        EventMessage.Builder()
                            .setState(State.CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION)
                            .addDelivery(EventDelivery.UI)
                            .addDelivery(EventDelivery.NOTIFICATION)
                            .setConnection(WifiConnectionInfo.fromCurrentConnection(context))
                            .build()
                            .publish()

                        return@runBlocking Result.FAILURE
                    }

                    // From here the flow matches the forced branch: same progress event, same
                    // post-login checks and same state mapping.
                    val authType = wisprBehaviour.authenticationType

                    EventMessage.Builder()
                        .setState(State.AUTHENTICATING_ON_KNOWN_WIFI_NETWORK)
                        .addDelivery(EventDelivery.UI)
                        .setConnection(WifiConnectionInfo.fromCurrentConnection(context))
                        .build()
                        .publish()

                    // Automatic login runs the same authenticator with the same behaviour as a
                    // forced one.
                    val result = WisprAuthenticator(context, wisprBehaviour).authenticate()

                    return@runBlocking if ( result.isAuthenticated() ) {
                        val wifiInfo: WifiInfo? = WifiHandlerUtils.getWifiInfo(context)
                        val ssid = wifiInfo?.getCleanedSsid()
                        val bssid = wifiInfo?.bssid

                        // The same SSID and BSSID re-check as in the forced branch guards against
                        // a network switch during login.
                        if (ssid == null || bssid == null || !wisprBehaviour.isOwnSsid(ssid)) {
                            Timber.i("Wifi network changed at process.")

                            EventMessage.Builder()
                                .setState(State.CHANGING_NETWORK_OR_DISCONNECTING)
                                .addDelivery(EventDelivery.UI)
                                .addDelivery(EventDelivery.NOTIFICATION)
                                .setConnection(WifiConnectionInfo.fromCurrentConnection(context))
                                .build()
                                .publish()

                            return@runBlocking Job.Result.FAILURE
                        }

                        if ( WifiUtil.checkConnectivity(context, connectionCheck) == NetworkStatus.HAS_CONNECTIVITY_ON_WIFI ) {

                            // Login bean, Hawk entry, log-off URL, report and session follow the
                            // same order as in the forced branch.
                            val loginBean = ReportUtils.generateLoginReport(context, authType, wisprBehaviour, result)

                            Hawk.put("loginReport", loginBean)

                            wisprBehaviour.logoffUrl = result.logOffUrl

                            if (sendReport) {
                                ReportManager.start(context, loginBean)
                            }

                            SessionManager.getInstance(context).startSession(loginBean)

                            val extras = Bundle()
                            extras.putSsid(ssid)
                            extras.putBssid(bssid)
                            extras.putPayload(result.pendingUrl)

                            WisprPrefs.clearSponsoredExtra(context)

                            ScanResultHandler.mode = ScanResultMode.CONNECTED

                            EventMessage.Builder()
                                    .setState(State.WISPR_AUTHENTICATION_SUCCESS)
                                    .addDelivery(EventDelivery.UI)
                                    .addDelivery(EventDelivery.NOTIFICATION)
                                    .setConnection(WifiConnectionInfo.fromCurrentConnection(context))
                                    .setExtras(extras)
                                    .build()
                                    .publish()
                            Result.SUCCESS
                        } else { // FAILED

                            // Without reports this path publishes nothing and only reschedules.
                            if ( sendReport ) {
                                val bean = ReportUtils.generateErrorReport(context, ErrorReportBean.ErrorType.NO_INTERNET_AFTER_SUCCESSFUL_AUTHENTICATION, authType, wisprBehaviour, result)

                                ReportUtils.saveErrorReport(context, bean)

                                EventMessage.Builder()
                                        .setState(State.CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION)
                                        .addDelivery(EventDelivery.UI)
                                        .addDelivery(EventDelivery.NOTIFICATION)
                                        .setConnection(WifiConnectionInfo.fromCurrentConnection(context))
                                        .build()
                                        .publish()
                            }
                            Job.Result.RESCHEDULE
                        }
                    } else { // IS NOT AUTHENTICATED

                        // The error type is chosen exactly as in the forced branch, including the
                        // 0 fallback and the Facebook case.
                        if ( sendReport && result.result != WisprErrorCodes.SPONSORED ) {

                            val ipAddressInt = wifiManager?.connectionInfo?.ipAddress ?: 0

                            val errorType: ErrorReportBean.ErrorType = if ( "0.0.0.0" == Utils.getIPAddress(ipAddressInt)) {
                                ErrorReportBean.ErrorType.CONNECTION_FAILED_AFTER_TRY_LOGON
                            } else {
                                ErrorReportBean.ErrorType.getErrorTypeByCode(result.result).let {
                                    if (it == ErrorReportBean.ErrorType.WISPR_RESPONSE_CODE_LOGIN_FAILED
                                        && authType == MCareWisprBehaviour.AuthenticationType.FACEBOOK
                                    ) {
                                        ErrorReportBean.ErrorType.WISPR_RESPONSE_CODE_LOGIN_WITH_FB_FAILED
                                    } else {
                                        it
                                    }
                                }
                            }

                            val bean = ReportUtils.generateErrorReport(context,
                                errorType,
                                authType, wisprBehaviour, result)

                            ReportUtils.saveErrorReport(context, bean)
                        }

                        // The failure description is logged before the state is chosen, whether or
                        // not a report was filed.
                        Timber.w("Authentication failure: %s", result.describe())

                        // The state mapping matches the forced branch; the published state always
                        // leads to FAILURE below.
                        val state = if ( result.result == WisprErrorCodes.CODE_201 ) {
                            WisprPrefs.clearSponsoredExtra(context)
                            setOfferAvailable(false)
                            State.WISPR_AUTHENTICATION_FAILED
                        } else if ( result.result == WisprErrorCodes.SPONSORED ) {
                            // A non-null offer writes the sponsored extra only when the offer is
                            // non-empty, then stores the offer code and marks an offer as
                            // available.
                            if ( result.offers != null ) {
                                if ( result.offers.isNotEmpty() ) {
                                    WisprPrefs.setSponsoredExtra(context, "offerCode=" + result.offers + ";")
                                }
                                WisprPrefs.setOfferCode(context, result.offers)
                                setOfferAvailable(true)
                                State.WISPR_SPONSORED_AUTHENTICATION_REQUIRED
                            } else if ( "" != WisprPrefs.getSponsoredExtra(context) ) {
                                State.WISPR_SPONSORED_AUTHENTICATION_REQUIRED
                            } else {
                                State.WISPR_GENERIC_ERROR
                            }
                        } else if ( result.result == WisprErrorCodes.SPONSORED ) {
                            if ( result.offers != null ) {
                                WisprPrefs.setSponsoredExtra(context, "offerCode=" + result.offers + ";")
                                WisprPrefs.setOfferCode(context, result.offers)
                                setOfferAvailable(true)
                                State.WISPR_SPONSORED_AUTHENTICATION_REQUIRED
                            } else if ( "" != WisprPrefs.getSponsoredExtra(context) ) {
                                State.WISPR_SPONSORED_AUTHENTICATION_REQUIRED
                            } else {
                                State.WISPR_GENERIC_ERROR
                            }
                        } else if ( result.result == WisprErrorCodes.CODE_100_ALT) {
                            State.WISPR_INCORRECT_USERNAME_OR_PASSWORD
                        } else if ( result.result == WisprErrorCodes.CODE_1099 ) {
                            val treatedErrorBundle = Bundle()
                            treatedErrorBundle.putInt(WisprErrorCodes.TREATED_ERROR, result.statusCode)
                            State.WISPR_TREATED_ERROR.apply { setExtras(treatedErrorBundle) }
                        } else  {
                            State.WISPR_GENERIC_ERROR
                        }

                        EventMessage.Builder()
                            .setState(state)
                            .addDelivery(EventDelivery.UI)
                            .addDelivery(EventDelivery.NOTIFICATION)
                            .setConnection(WifiConnectionInfo.fromCurrentConnection(context))
                            .build()
                            .publish()
                        Result.FAILURE
                    }
                }
            }

            else -> {
                // Any other probe status is logged by name and shown as a generic error, ending in
                // FAILURE.
                Timber.i(connectionStatus.name)

                EventMessage.Builder()
                    .setState(State.WISPR_GENERIC_ERROR)
                    .addDelivery(EventDelivery.UI)
                    .addDelivery(EventDelivery.NOTIFICATION)
                    .setConnection(WifiConnectionInfo.fromCurrentConnection(context))
                    .build()
                    .publish()
                return@runBlocking Job.Result.FAILURE
            }
        }
    }

    /**
     * Values here live in the companion, so they are shared by every job instance and every caller
     * in the process.
     */
    companion object {

        /**
         * Tag used when requests are built and when hasPendingJob looks them up.
         */
        private const val TAG = "WisprAuthenticationJob"

        /**
         * Extra keys written by scheduleAuthentication and read in onRunJob; both sides must use
         * the same strings.
         */
        private const val REQUESTING_STATUS = "requesting_status"

        private const val FORCE_AUTH = "force_auth"

        /**
         * Set by onRunJob on sponsored results with offers and cleared on disconnection, plain
         * connectivity and CODE_201; while true, scheduleAuthentication schedules nothing.
         */
        private var offerAvailable: Boolean = false

        /**
         * Id of the last request scheduled through scheduleAuthentication; -1 until the first one.
         */
        private var jobId = -1

        /**
         * Used only when the behaviour supplies neither a ConnectionCheck nor a test URL.
         */
        private val defaultConnectionCheck: ConnectionCheck = ConnectionCheck("http://connection-test.example")

        fun isOfferAvailable() = offerAvailable

        /**
         * Set around the renewal ad: while authentication is skipped, WisprAuthenticator does not
         * log in, and while reports are off the job files none.
         */
        private var reportEnabled: Boolean = true

        /**
         * Written together with reportEnabled by setReport and read back through
         * isAuthenticationSkipped.
         */
        private var authenticationSkipped: Boolean = false

        /**
         * The report switch affects only job instances whose sendReport has not been read yet,
         * since that property caches its value.
         */
        fun setReport(report: Boolean, skipAuthentication: Boolean) {
            reportEnabled = report
            authenticationSkipped = skipAuthentication
        }

        fun isAuthenticationSkipped() = authenticationSkipped

        /**
         * True when any request under TAG is still unfinished, independent of the stored jobId.
         */
        @Suppress("DEPRECATION", "MemberVisibilityCanBePrivate")
        fun hasPendingJob(): Boolean = JobManager.instance().getAllJobsForTag(TAG)
                .any { !it.isFinished }

        /**
         * Schedules a run unless an offer is pending or the last scheduled job exists and is
         * unfinished. Example: with offerAvailable false and the previous job finished, a request
         * is built to run 1 to 5 seconds later and its id saved; a call made while that job still
         * runs is dropped, and its flags with it.
         */
        fun scheduleAuthentication(requestingStatus: Boolean, forceAuth: Boolean) {

            val currentJob: Job? = JobManager.instance().getJob(jobId)

            val extras = PersistableBundleCompat()
            extras.putBoolean(REQUESTING_STATUS, requestingStatus)
            extras.putBoolean(FORCE_AUTH, forceAuth)

            if ( !isOfferAvailable() && (currentJob == null || currentJob.isFinished) ) {
                // setUpdateCurrent makes the library replace a pending request with the same tag
                // instead of adding a second one; the returned id becomes jobId for the next
                // check.
                jobId = JobRequest.Builder(TAG)
                        .setExtras(extras)
                        .setUpdateCurrent(true)
                        .setExecutionWindow(1000, 5000)
                        .build()
                        .schedule()
            }
        }

        /**
         * Called from onRunJob as well as from outside; this is the only writer of offerAvailable.
         */
        fun setOfferAvailable(flag: Boolean ) {
            offerAvailable = flag
        }
    }
}
