/*
 * Debug screen that shows the sponsoring-rules cache and lets the user trigger a config update for
 * the ConfigType it was started with. start() passes that type as a Serializable extra, and
 * onCreate reads it back. The button either reloads the remote app config or schedules
 * UpdateAdSettingsJob. The text shown is read only once, in onCreate, and only for SPONSOR_CONFIG.
 */
package br.com.bellalio.wifi.debug.config

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.ads.store.SponsoringRulesCache
import app.core.RemoteConfigLoader
import app.core.font.ToolbarUtils
import br.com.bellalio.oiwifi.R
import br.com.bellalio.wifi.job.UpdateAdSettingsJob
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_debug_config.*
import java.text.SimpleDateFormat

class DebugConfigActivity : AppCompatActivity() {

    val toolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.include_toolbar_debug_config)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_config)

        // The activity must be started through start(), because a missing extra makes this
        // non-null cast throw.
        val configType = intent?.extras?.getSerializable("configType") as ConfigType

        setSupportActionBar(toolbar)
        ToolbarUtils.applyTranslucentStatusBar(this, toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The button only triggers the update, and the displayed values are not re-read
        // afterwards.
        btn_update_config.setOnClickListener {
            when (configType) {
                ConfigType.APP_CONFIG -> updateAppConfig()
                ConfigType.SPONSOR_CONFIG -> UpdateAdSettingsJob.scheduleJob()
            }
        }

        // This lets the TextView scroll through long JSON output.
        txt_config_output.movementMethod = ScrollingMovementMethod()

        showConfig(configType)
    }

    private fun updateAppConfig() {
        RemoteConfigLoader.Companion().load()
    }

    private fun showConfigInfo() {
        val sponsoringRulesCache = SponsoringRulesCache()
        txt_config_etag.text = sponsoringRulesCache.savedEtag ?: "N/D"
        // A lastCacheDate of 0 means nothing has been cached yet.
        txt_config_update_date.text =
            if (sponsoringRulesCache.lastCacheDate == 0L)
                "N/D"
            else {
                // format accepts the Long as epoch milliseconds and shows only the day, month and
                // year.
                SimpleDateFormat("dd/MM/yyyy").format(sponsoringRulesCache.lastCacheDate)
            }
        // The cached rules are shown as Gson JSON, and N/D is shown when there are none.
        txt_config_output.text = sponsoringRulesCache.sponsoring?.let { Gson().toJson(it) } ?: "N/D"
    }

    private fun showConfig(configType: ConfigType) {
        // APP_CONFIG displays nothing, so its fields keep their layout defaults.
        when(configType) {
            ConfigType.SPONSOR_CONFIG -> showConfigInfo()
            else -> {}
        }
    }

    companion object {
        fun start(activity: Activity, configType: ConfigType) {
            with(Intent(activity, DebugConfigActivity::class.java)) {
                putExtra("configType", configType)
                activity.startActivity(this)
            }
        }
    }
}
