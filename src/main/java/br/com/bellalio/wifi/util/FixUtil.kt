/*
 * Runs one-time migration steps. applyFixes compares the stored number of the last applied fix
 * against three ascending constants and runs, in order, each step whose constant is higher. Each
 * step writes its own constant to the FIX_FLAGS preferences, so on later runs it is skipped. The
 * lastFixApplied field is read once, when the object is built.
 */
package br.com.bellalio.wifi.util

import android.content.Context
import android.content.SharedPreferences
import android.net.wifi.WifiManager
import android.os.Build
import br.com.bellalio.wifi.library.connection.util.WifiUtil
import wifi.profiles.BehaviourRegistry
import com.evernote.android.job.JobManager
import com.orhanobut.hawk.Hawk
import timber.log.Timber

class FixUtil(val context: Context) {
    val preferences: SharedPreferences by lazy {
        context.getSharedPreferences("FIX_FLAGS", 0)
    }

    /**
     * The package version code is only a starting value. init replaces it with the stored number,
     * which defaults to 0 so that a fresh install runs every step.
     */
    private var lastFixApplied: Int =
        context.packageManager?.getPackageInfo(context.packageName, 0)?.versionCode ?: 0

    init {
        lastFixApplied = preferences.getInt("LAST_FIX_APPLIED", 0)
    }

    //Remove da configuração do android todas as wifis configuradas.
    fun clearWifiConfigurations(context: Context) {
        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiConfigurations = WifiUtil.getConfiguredNetworksMatching(
            wifiManager, BehaviourRegistry.getInstance(),
            context
        )

        for (config in wifiConfigurations) {
            wifiManager.removeNetwork(config.networkId)
            // Before Android O, each removal is saved explicitly with saveConfiguration.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                wifiManager.saveConfiguration()
            }
        }

        SharedPreferencesWrapper(context).putBooleanPreference(
            SharedPreferencesWrapper.mobiwifiPreference.NETWORK_PRIORIZATION,
            false
        )

        setLastFixApplied(CLEAR_WIFI_CONFIG_FIX)
    }

    fun applyDownloadedConfigFix() {
        // Hawk has to be built before delete can be called.
        if (!Hawk.isBuilt()) {
            Hawk.init(this.context)
        }
        Hawk.delete("downloaded_config")
        setLastFixApplied(FIX_DOWNLOADED_CONFIG)
    }

    //Cancela todos os jobs agendados.
    fun cancelJobs() {
        // JobManager.create has to run before instance() can be used.
        JobManager.create(this.context)
        Timber.d("Canceled ${JobManager.instance().cancelAll()} jobs.")
        setLastFixApplied(CANCEL_JOBS_FIX)
    }

    fun applyFixes() {
        // lastFixApplied does not change during this call. For example, a stored 14144405 skips
        // clearing but runs the other two steps, and the last write leaves 16144601.
        if (this.lastFixApplied < CLEAR_WIFI_CONFIG_FIX)
            clearWifiConfigurations(context)

        if (this.lastFixApplied < FIX_DOWNLOADED_CONFIG)
            applyDownloadedConfigFix()

        if (this.lastFixApplied < CANCEL_JOBS_FIX)
            cancelJobs()
    }

    fun setLastFixApplied(fixVersion: Int) {
        // apply saves the value in the background, so this call returns before the write finishes.
        preferences.edit().putInt("LAST_FIX_APPLIED", fixVersion).apply()
    }

    companion object {
        private val CLEAR_WIFI_CONFIG_FIX: Int = 14144405
        private val FIX_DOWNLOADED_CONFIG: Int = 14144502
        private val CANCEL_JOBS_FIX: Int = 16144601
    }
}
