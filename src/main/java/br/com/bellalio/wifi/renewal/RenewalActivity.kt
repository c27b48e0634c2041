/*
 * Runs a renewal screen that authenticates the Wi-Fi session again and then plays an ad through
 * the Platypus ads module. onCreate stores the sponsored offer, schedules a disconnect and
 * observes the view model's auth status. The first SUCCESS refreshes the Platypus configuration
 * and requests an ad execution, which runs at once in the foreground or else at the next onResume.
 * Ad callbacks set the interstitial, rewarded and adStarted flags. Close or failure goes through
 * finishAds, which may disconnect, authenticates with stored credentials and finishes.
 * GlobalFlags.active marks the screen as open, so start does not launch a second one.
 */
package br.com.bellalio.wifi.renewal

import android.app.Activity
import android.app.Notification
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import br.com.bellalio.oiwifi.R
import br.com.bellalio.platypus.Platypus
import br.com.bellalio.platypus.ads.PlatypusAds
import br.com.bellalio.platypus.ads.domain.model.OnAdsExecutionCreatedListener
import br.com.bellalio.platypus.ads.domain.model.execution.AdsExecution
import br.com.bellalio.platypus.ads.domain.model.execution.OnAdsExecutionFinishedListener
import br.com.bellalio.wifi.analytics.AnalyticsEvents
import app.analytics.ConfigHelper
import app.core.ConfigWrapper
import app.auth.AuthorizationViewModel
import app.auth.GlobalFlags
import br.com.bellalio.wifi.domain.ConfigAdvertising
import wifi.jobs.DisconnectNetworkJob
import br.com.bellalio.wifi.library.connection.handler.ScanResultHandler
import br.com.bellalio.wifi.library.job.WisprAuthenticationJob
import app.util.NotificationClearUtil
import app.util.WisprDisconnector
import app.util.WisprPrefs
import br.com.bellalio.wifi.util.BackgroundStateObserver
import com.google.android.gms.ads.reward.RewardItem
import kotlinx.android.synthetic.main.activity_renewal.*
import timber.log.Timber

class RenewalActivity : AppCompatActivity(), OnAdsExecutionFinishedListener {

    /**
     * Assigned in onCreate; finishAds uses it, so finishAds must not run before onCreate.
     */
    private lateinit var vm: AuthorizationViewModel

    /**
     * Set by the ad callbacks and read by finishAds and onStop to decide whether to disconnect.
     */
    private var interstitial = false
    private var rewarded = false
    private var adStarted = false
    private var authSucceeded = false

    private var adExecution: AdsExecution? = null

    /**
     * Read from the ConfigWrapper singleton on first use, in startRenewal.
     */
    private val adConfig: ConfigAdvertising by lazy { ConfigWrapper.getInstance().run { advertisingConfig } }

    /**
     * Guards the SUCCESS branch so that a repeated SUCCESS does not refresh the configuration or
     * request a second ad.
     */
    private var configUpdated = false

    private val backgroundObserver: BackgroundStateObserver = BackgroundStateObserver()

    private val analytics: ConfigHelper by lazy {
        ConfigHelper.getInstance(this)
    }

    /**
     * Handed to the ads module with each execution request. With minimum priority and
     * setDefaults(0), no default sound, vibration or light is set.
     */
    val notification: Notification by lazy {
        NotificationCompat.Builder(baseContext, "platypus_notification")
            .apply {
                setContentTitle("Acesso com publicidade")
                setContentText("Você está navegando gratuitamente com o Acesso com publicidade")
                setPriority(NotificationCompat.PRIORITY_MIN)
                setSmallIcon(R.drawable.navigation_empty_icon)
                setDefaults(0)
            }.build()
    }

    private fun finishAds() {
        Timber.d("On Ads finish")
        // A disconnect happens only when the ad was neither interstitial nor rewarded. For
        // example, a video closed after its reward has rewarded true, so the network is kept.
        if (!interstitial) {
            Timber.d("On Ads finish: not interstitial")

            if (!rewarded) {
                Timber.d("On Ads finish: not rewarded")
                Timber.d("On Ads finish")
                WisprDisconnector.startDisconnectService(this)
            }
        }

        // Clears the pause set by IN_PROGRESS before authenticating again, then closes the screen.
        GlobalFlags.paused = false
        WisprAuthenticationJob.setReport(true, false)
        vm.authenticateWithStoredCredentials()
        finish()
    }

    private fun startRenewal() {
        WisprPrefs.setSponsoredExtra(this, adConfig.sponsoredOfferCode)
        WisprAuthenticationJob.setOfferAvailable(false)
        WisprAuthenticationJob.setReport(false, true)

        // The disconnect time comes from the advertising config.
        DisconnectNetworkJob.Companion.scheduleDisconnect(adConfig.disconnectTime)
    }

    /**
     * Does nothing if the ads module is not loaded. A created execution runs only while the
     * activity is in the foreground; otherwise it is stored and run when the activity resumes.
     */
    private fun requestAdExecution() {
        (Platypus.loadedModules[PlatypusAds::class.java] as? PlatypusAds)?.getAdExecution(this, notification, "LIBERATION", object : OnAdsExecutionCreatedListener {
            override fun onAdsExecutionCreated(execution: AdsExecution?) {
                // A null execution is stored as null, so onResume then has nothing to run.
                if (execution != null && backgroundObserver.isInForeground) execution.run(this@RenewalActivity) else adExecution = execution
            }
        })
    }

    override fun finish() {
        // Cleared here as well as in onDestroy, so start can launch the screen again once it is
        // finishing.
        GlobalFlags.active = false
        super.finish()
    }

    override fun onAdsExecutionClosed() {
        Timber.d("On Ads Execution Closed")
        // Closing the ad is what ends the renewal; completed and finished only log.
        finishAds()
    }

    override fun onAdsExecutionCompleted() {
        Timber.d("On Ads Execution Completed")
    }

    /**
     * Only messages containing "no fill", in any case, are tracked as no-fill. Any failure ends
     * the renewal through finishAds.
     */
    override fun onAdsExecutionFailed(provider: String?, error: Throwable?, isExecuting: Boolean) {
        Timber.w("Error on Provider: %s", provider)
        Timber.e(error)

        // A null error or message is tracked as another error.
        if (error?.message?.lowercase()?.contains("no fill") == true) {
            analytics.track(AnalyticsEvents.Events.ADS_ERROR_NO_FILL)
        } else {
            analytics.track(AnalyticsEvents.Events.ADS_OTHER_ERROR)
        }

        finishAds()
    }

    override fun onAdsExecutionFinished() {
        Timber.d("On Ads Execution Finished")
        Timber.d("On Ads Execution Finished")
    }

    override fun onAdsExecutionLeftApplication() {
        Timber.d("On Ads Execution Left Application")
    }

    override fun onAdsExecutionLoaded() {
        Timber.d("On Ads Loaded")
    }

    override fun onAdsExecutionRewarded(item: RewardItem?) {
        Timber.d("User rewarded: %s", item.toString())
        // Read by finishAds to keep the network after the ad is closed.
        rewarded = true
    }

    override fun onAdsExecutionStarted(isInterstitial: Boolean?) {
        Timber.d("On Ads Execution Started")
        analytics.track(AnalyticsEvents.Events.ADS_EXECUTION_SUCCESS)
        // A null isInterstitial counts as not interstitial.
        if (isInterstitial == true) {
            interstitial = true
        }
        // Marks that an ad ran, so onStop no longer disconnects.
        adStarted = true
    }

    override fun onAdsExecutionTimedOut() {
        Timber.i("On Ads Execution Timed out")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before any ad request, so isInForeground reflects this activity's lifecycle.
        lifecycle.addObserver(backgroundObserver)

        vm = ViewModelProvider(this).get(AuthorizationViewModel::class.java)
        NotificationClearUtil.clearVideoNotification(this)

        GlobalFlags.active = true
        setContentView(R.layout.activity_renewal)
        // Before the observer starts the authentication, which is not scheduled while an offer is
        // still marked available.
        startRenewal()
        vm.observeAuthStatus().observe(this, Observer {
            when (it) {
                AuthorizationStatus.IN_PROGRESS -> {
                    Timber.d("IN_PROGRESS")
                    // Stays true until finishAds or the FAILURE branch resets it.
                    GlobalFlags.paused = true
                    txtRenewalStatus.text = getString(R.string.reward_status_in_progress)
                }
                AuthorizationStatus.SUCCESS -> {
                    Timber.d("SUCCESS")
                    txtRenewalStatus.text = getString(R.string.reward_status_success)
                    // Set before the configUpdated check, so onStop skips its disconnect after any
                    // success.
                    authSucceeded = true
                    if (!configUpdated) {
                        configUpdated = true
                        Platypus.instance.updateConfiguration()
                        requestAdExecution()
                    }
                }
                AuthorizationStatus.FAILURE -> {
                    Timber.w("FAILURE")
                    // The status text is set inside run, before the toast is shown.
                    Toast.makeText(this@RenewalActivity, getString(R.string.reward_status_failure), Toast.LENGTH_SHORT).run {
                        txtRenewalStatus.text = getString(R.string.reward_status_failure)
                        show()
                    }
                    GlobalFlags.paused = false
                    // Ends the screen without an ad and without finishAds, so no authentication
                    // with stored credentials follows.
                    finish()
                }
                AuthorizationStatus.RETRYING -> {
                    Timber.d("RETRYING")
                    txtRenewalStatus.text = getString(R.string.reward_status_retrying)
                }
                else -> Timber.w("Invalid status.")
            }
        })
    }

    override fun onDestroy() {
        GlobalFlags.active = false
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        ScanResultHandler.onForegroundChanged(true)
    }

    override fun onResume() {
        super.onResume()
        // The field is cleared before running, so a later resume does not run the same execution
        // twice.
        adExecution?.let { adExecution = null; it.run(this) }
    }

    override fun onStop() {
        super.onStop()
        ScanResultHandler.onForegroundChanged(false)
        // Leaving the screen before both authentication success and an ad start disconnects the
        // session. For example, pressing home while IN_PROGRESS disconnects.
        if (!authSucceeded && !adStarted) {
            WisprDisconnector.startDisconnectService(this)
        }
    }

    /**
     * Back is ignored. The screen ends through finish calls in finishAds or the FAILURE branch.
     */
    override fun onBackPressed() {}

    companion object RenewalActivityStarter {

        fun start(act: Activity) {
            // Does nothing while a renewal screen is marked active.
            if (!GlobalFlags.active) {

                val i = Intent(act, RenewalActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                act.startActivity(i)
            }
        }
    }
}
