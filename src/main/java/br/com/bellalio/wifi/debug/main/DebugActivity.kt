/*
 * Builds a developer screen in which a RecyclerView lists labelled buttons, each wired to one
 * action: opening the profile and config viewers, toggling log capture, disconnecting, opening the
 * renewal and cascade screens, scheduling NgtRegisterJob, refreshing the Platypus configuration,
 * mailing the zipped log or sending a test campaign report. onCreate inflates the layout, installs
 * the toolbar as action bar, attaches the DebugItemAdapter and then appends the items, so the list
 * shows them in the order they are added. The activity also implements
 * OnAdsExecutionFinishedListener, and each of those callbacks only writes a Timber log line.
 */
package br.com.bellalio.wifi.debug.main

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.view.ids.ViewIds
import app.campaign.CampaignReportListener
import app.core.font.ToolbarUtils
import app.debug.profile.DebugProfileLauncher
import wifi.jobs.NgtRegisterJob
import app.util.WisprDisconnector
import app.util.WisprPrefs
import br.com.bellalio.oiwifi.R
import br.com.bellalio.platypus.Platypus
import br.com.bellalio.platypus.ads.domain.model.execution.OnAdsExecutionFinishedListener
import br.com.bellalio.wifi.application.RemoteLogcatTree
import br.com.bellalio.wifi.campaign.CampaignEvent
import br.com.bellalio.wifi.campaign.CampaignReportSender
import br.com.bellalio.wifi.debug.cascade.CascadeActivity
import br.com.bellalio.wifi.debug.config.ConfigType
import br.com.bellalio.wifi.debug.config.DebugConfigActivity
import br.com.bellalio.wifi.domain.Campaign
import br.com.bellalio.wifi.domain.CampaignReport
import br.com.bellalio.wifi.renewal.RenewalActivity
import com.google.android.gms.ads.reward.RewardItem
import timber.log.Timber

class DebugActivity : AppCompatActivity(), OnAdsExecutionFinishedListener {
    val activity = this
    /**
     * The lookup runs on the first read of toolbar, so that read must come after setContentView;
     * the !! throws if the layout has no such view.
     */
    private val toolbarLazy : Lazy<Toolbar> = lazy {
        findViewById<Toolbar>(R.id.include_toolbar_debug)!!
    }
    val toolbar : Toolbar by toolbarLazy

    /**
     * Created once on first use, so every later read of adapter returns the same instance that
     * onCreate fills.
     */
    private val adapterLazy : Lazy<DebugItemAdapter> = lazy{
        DebugItemAdapter()
    }

    val adapter : DebugItemAdapter by adapterLazy

    /**
     * Singleton objects shared by every instance of the activity; they hold no reference to it and
     * can be passed straight to DebugItem.
     */
    object RegisterClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            NgtRegisterJob.Companion.schedule()
        }
    }

    object UpdateConfigClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val instance = Platypus.instance
            instance.updateConfiguration()
        }
    }

    /**
     * Passed to CampaignReport.createReport as the callback; once a report is ready it is handed
     * to the CampaignReportSender singleton.
     */
    object CampaignReportSubmitter : CampaignReportListener {
        override fun onReportReady(report: CampaignReport) {
            val reportSender = CampaignReportSender.getInstance()
            reportSender.sendReport(report)
        }
    }

    override fun onAdsExecutionStarted(isFatal: Boolean?) {
        Timber.d("On Ads Execution Started")
    }

    /**
     * Logs the provider name first, then the throwable with its stack trace.
     */
    override fun onAdsExecutionFailed(provider: String?, throwable: Throwable?, isFatal: Boolean) {
        Timber.e("Error on Provider: %s", provider)
        Timber.e(throwable)
    }

    override fun onAdsExecutionLoaded() {
        Timber.d("On Ads Loaded")
    }

    override fun onAdsExecutionFinished() {
        Timber.d("On Ads Execution Finished")
    }

    override fun onAdsExecutionClosed() {
        Timber.d("On Ads Execution Closed")
    }

    override fun onAdsExecutionRewarded(item: RewardItem?) {
        Timber.d("User rewarded: %s", item.toString())
    }

    override fun onAdsExecutionCompleted() {
        Timber.d("On Ads Execution Completed")
    }

    override fun onAdsExecutionTimedOut() {
        Timber.w("On Ads Execution Timed out")
    }

    override fun onAdsExecutionLeftApplication() {
        Timber.d("On Ads Execution Left Application")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)
        // This is the first read of toolbar, which triggers the lazy findViewById after the layout
        // is in place.
        setSupportActionBar(toolbar)
        ToolbarUtils.applyTranslucentStatusBar(this, toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The adapter is attached before any item exists; each addItem call below notifies it, so
        // rows appear as they are appended.
        findViewById<RecyclerView>(ViewIds.debug_options)!!.adapter = adapter
        findViewById<RecyclerView>(ViewIds.debug_options)!!.layoutManager = LinearLayoutManager(this)

        // Each lambda uses the activity as its Context when the row is tapped.
        adapter.addItem(DebugItemAdapter.DebugItem("Visualizar perfil de usuário", View.OnClickListener {
            DebugProfileLauncher.openDebugProfile(this)
        }))

        adapter.addItem(DebugItemAdapter.DebugItem("Visualizar configurações salvas", View.OnClickListener{
            DebugConfigActivity.start(this, ConfigType.APP_CONFIG) }))

        adapter.addItem(DebugItemAdapter.DebugItem("Visualizar configurações de anúncios", View.OnClickListener{
            DebugConfigActivity.start(this, ConfigType.SPONSOR_CONFIG) }))

        adapter.addItem(DebugItemAdapter.DebugItem("Captura de logs", View.OnClickListener{
                // Flips the current saved flag. When disabling, the Timber marker is written
                // before the flag is cleared; when enabling, the flag is set before the marker is
                // written. A blank line is appended to the remote log in both branches.
                if (WisprPrefs.isLogcatCaptureEnabled(this)) {
                    Toast.makeText(this, "Captura de logs desativada!", Toast.LENGTH_SHORT ).show()
                    Timber.d("##### CAPTURA DE LOGS DESATIVADA!!!!!")
                    WisprPrefs.setLogcatCapture(this, false)
                    RemoteLogcatTree.appendBlankLine(this)
                } else {
                    try {
                        Toast.makeText(this, "Captura de logs ativada!", Toast.LENGTH_SHORT).show()
                        RemoteLogcatTree.appendBlankLine(this)
                        WisprPrefs.setLogcatCapture(this, true)
                        Timber.d("##### CAPTURA DE LOGS ATIVADA!!!!!")
                    } catch (ex: Exception) {
                        // A failure to start the capture is ignored
                    }
                }
            }
        ))

        adapter.addItem(DebugItemAdapter.DebugItem("Disconnect", View.OnClickListener {
            WisprDisconnector.startDisconnectService(this)
        }))

        adapter.addItem(DebugItemAdapter.DebugItem("Open Renewal Activity", View.OnClickListener {
            RenewalActivity.start(this)
        }))

        // These two rows reuse the stateless singleton listeners defined above rather than
        // lambdas.
        adapter.addItem(DebugItemAdapter.DebugItem("Update cascade", UpdateConfigClickListener))
        adapter.addItem(DebugItemAdapter.DebugItem("register", RegisterClickListener))

        adapter.addItem(DebugItemAdapter.DebugItem("Show Advertising Cascade", View.OnClickListener {
            Toast.makeText(this, "Showing advertising order", Toast.LENGTH_LONG).show()
            CascadeActivity.companion.start(this)
        }))

        adapter.addItem(DebugItemAdapter.DebugItem("Send Zip Log", View.OnClickListener {
            Toast.makeText(this, "Sending zip file", Toast.LENGTH_LONG).show()
            RemoteLogcatTree.sendZipLogToEmail(this)
        }))

        adapter.addItem(DebugItemAdapter.DebugItem("send campaign reports", View.OnClickListener {
            // Builds a report for a freshly constructed Campaign with the CAMPAIGN_CLICK event;
            // CampaignReportSubmitter sends it when it is ready.
            CampaignReport.createReport(this, Campaign(), CampaignEvent.CAMPAIGN_CLICK, CampaignReportSubmitter)
        }))
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation behaves exactly like the back button, and returning true marks it as
        // handled.
        onBackPressed()
        return true
    }
}
