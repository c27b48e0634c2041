/*
 * Shows a debug screen that asks the loaded ads module for a "LIBERATION" ad execution and runs
 * it. A status notification is built lazily and passed with the request. The created-listener
 * stores the execution, runs it with this activity, shows a toast and closes the screen. The
 * activity implements the finished-listener callbacks, and each one reports its event in a
 * snackbar anchored on btnUpdate. onDestroy clears the stored execution's listener.
 */
package br.com.bellalio.wifi.debug.oiads

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import br.com.bellalio.oiwifi.R
import br.com.bellalio.platypus.Platypus
import br.com.bellalio.platypus.ads.PlatypusAds
import br.com.bellalio.platypus.ads.domain.model.OnAdsExecutionCreatedListener
import br.com.bellalio.platypus.ads.domain.model.execution.AdsExecution
import br.com.bellalio.platypus.ads.domain.model.execution.OnAdsExecutionFinishedListener
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.activity_oiads_debug.*

class OiAdsDebugActivity : AppCompatActivity(), OnAdsExecutionFinishedListener {

    // The safe cast yields null when the module map has no entry for PlatypusAds or holds another
    // type, and in that case onCreate requests no execution.
    private val platypusAds: PlatypusAds? = Platypus.loadedModules[PlatypusAds::class.java] as? PlatypusAds
    private var execution: AdsExecution? = null

    // Built from baseContext on first use in onCreate, for the "platypus_notification" channel, at
    // minimum priority and dismissible.
    private val notification by lazy {
        NotificationCompat.Builder(baseContext, "platypus_notification")
            .apply {
                setContentTitle("Acesso com publicidade")
                setContentText("Você está navegando gratuitamente com o Acesso com publicidade")
                setPriority(NotificationCompat.PRIORITY_MIN)
                setSmallIcon(R.drawable.navigation_empty_icon)
                setOngoing(false)
            }.build()
    }

    companion object {
        /**
         * Launches this screen from any context with a plain explicit intent.
         */
        fun start(context: Context) {
            val callIntent = Intent(context, OiAdsDebugActivity::class.java)
            context.startActivity(callIntent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oiads_debug)
        platypusAds?.let {
            // The execution arrives later through the listener object, not as a return value.
            it.getAdExecution(this, notification,
                "LIBERATION", object : OnAdsExecutionCreatedListener {
                    override fun onAdsExecutionCreated(
                        execution: AdsExecution?
                    ) {
                        // Stored first so that onDestroy can clear its listener; a null execution
                        // is stored as is and run is skipped.
                        setExecution(execution)
                        getExecution()?.run(this@OiAdsDebugActivity)
                        Toast.makeText(
                            this@OiAdsDebugActivity, "Liberation execution ready",
                            Toast.LENGTH_SHORT
                        ).show()
                        // Finishing right after run leads to onDestroy, which clears the listener
                        // on the stored execution.
                        this@OiAdsDebugActivity.finish()
                    }
                })
        }
    }

    override fun onDestroy() {
        // Detaches the execution from this activity before it is destroyed; nothing happens when
        // no execution was stored.
        execution?.clearListener()
        super.onDestroy()
    }

    override fun onAdsExecutionClosed() {
        Snackbar.make(btnUpdate, "Ads Closed", Snackbar.LENGTH_LONG).show()
    }

    override fun onAdsExecutionCompleted() {
        Snackbar.make(btnUpdate, "Ads Completed", Snackbar.LENGTH_LONG).show()
    }

    // Only callee is shown; error and message are not used.
    override fun onAdsExecutionFailed(
        callee: String?,
        error: Throwable?,
        message: Boolean
    ) {
        Snackbar.make(
            btnUpdate,
            String.format("An error ocurred, callee: %s", callee),
            Snackbar.LENGTH_LONG
        ).show()
    }

    override fun onAdsExecutionFinished() {
        Snackbar.make(btnUpdate, "Ads Finished", Snackbar.LENGTH_LONG).show()
    }

    override fun onAdsExecutionLeftApplication() {
        Snackbar.make(btnUpdate, "User Left Application", Snackbar.LENGTH_LONG).show()
    }

    override fun onAdsExecutionLoaded() {
        Snackbar.make(btnUpdate, "Ads Loaded", Snackbar.LENGTH_LONG).show()
    }

    // A null rewardItem is shown as the text "null".
    override fun onAdsExecutionRewarded(rewardItem: RewardItem?) {
        Snackbar.make(
            btnUpdate,
            String.format("User Rewarded: %s", rewardItem.toString()),
            Snackbar.LENGTH_LONG
        ).show()
    }

    override fun onAdsExecutionStarted(before: Boolean?) {
        Snackbar.make(btnUpdate, "Ads Started", Snackbar.LENGTH_LONG).show()
    }

    override fun onAdsExecutionTimedOut() {
        Snackbar.make(btnUpdate, "Ads Timed out", Snackbar.LENGTH_LONG).show()
    }

    // Accessors used by the created-listener to store and read the current execution.
    fun getExecution(): AdsExecution? = execution

    fun setExecution(execution: AdsExecution?) {
        this.execution = execution
    }
}
