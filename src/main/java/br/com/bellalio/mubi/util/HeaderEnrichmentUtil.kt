/*
 * Gets an MSISDN from a header-enrichment HTTP endpoint and caches it in shared preferences.
 * getMsisdn returns null until the terms are accepted. It refreshes the cache when no fetch was
 * ever stamped or seven days have passed, then returns the stored value and removes it. A refresh
 * runs only while the active network is mobile, makes a blocking GET, parses the JSON with Gson
 * and stores the MSISDN with a timestamp. The companion's preference keys are the state these
 * steps share.
 */
package br.com.bellalio.mubi.util

import android.annotation.TargetApi
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import br.com.bellalio.mubi.model.HeaderEnrichmentResponse
import com.google.gson.Gson
import mubi.core.Mubi
import mubi.core.components.ConnectivityProvider
import mubi.core.components.HttpClientProvider
import mubi.core.components.PreferencesComponent
import app.sensors.SdkVersion
import okhttp3.Request
import java.util.concurrent.TimeUnit

class HeaderEnrichmentUtil {
    val preferences by lazy { PreferencesComponent.instance.preferences }
    val httpClient by lazy { HttpClientProvider.getHttpClient() }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun findMobileNetwork(): Network? {
        val connectivityManager = ConnectivityProvider.connectivityManager
        val networks = connectivityManager.allNetworks
        for (network in networks) {
            val networkInfo = connectivityManager.getNetworkInfo(network)
            if (networkInfo?.type == ConnectivityManager.TYPE_MOBILE) {
                return network
            }
        }
        return null
    }

    /**
     * Removing the value means a second call returns null until a later refresh stores one again.
     */
    fun readAndClearMsisdn(): String? {
        val msisdn = preferences.getString(EXTRA_MSISDN, null)
        preferences.edit().remove(EXTRA_MSISDN).apply()
        return msisdn
    }

    /**
     * Returns the cached MSISDN and clears it, refreshing the cache from the Header API
     * first when it is due. A network request is only made when connected via mobile.
     */
    fun getMsisdn(): String? {
        if (!Mubi.instance.hasAcceptedTerms()) return null
        if (isRefreshDue()) {
            refreshMsisdnCache()
        }
        return readAndClearMsisdn()
    }

    /**
     * Updates the cache with a new MSISDN. It is a blocking call.
     */
    fun refreshMsisdnCache() {
        if (!isMobileConnected()) return
        val headerResponse = fetchHeaderResponse() ?: return
        val msisdn = headerResponse.msisdn
        with(preferences.edit()) {
            if (msisdn != null) {
                putString(EXTRA_MSISDN, msisdn)
            }
            // The timestamp is stored even when the response has no MSISDN, so no new fetch
            // happens for seven days. A failed fetch returns early and leaves the timestamp
            // unchanged.
            putLong(EXTRA_LAST_UPDATE, System.currentTimeMillis())
            apply()
        }
    }

    fun isMobileConnected(): Boolean {
        val connectivityManager = ConnectivityProvider.connectivityManager
        val networkInfo = when {
            SdkVersion.isLollipopOrLater() -> connectivityManager.getNetworkInfo(findMobileNetwork())
            else -> connectivityManager.activeNetworkInfo
        }
        // The mobile network found above and the active network must both be mobile. With Wi-Fi
        // active this returns false, even if a mobile network exists.
        return networkInfo != null
                && networkInfo.type == ConnectivityManager.TYPE_MOBILE
                && connectivityManager.activeNetworkInfo?.let { it.isConnected && it.type == ConnectivityManager.TYPE_MOBILE } == true
    }

    fun isRefreshDue(): Boolean = with(preferences) {
        val lastTimestamp = getLong(EXTRA_LAST_UPDATE, -1L)
        val currentTimestamp = System.currentTimeMillis()
        // This function checks if seven days have passed since `lastTimestamp`
        lastTimestamp == -1L || currentTimestamp > lastTimestamp + TimeUnit.DAYS.toMillis(7)
    }

    /**
     * Returns the Header Enrichment response, parsed in a POJO. The call is blocking.
     */
    fun fetchHeaderResponse(): HeaderEnrichmentResponse? {
        val request = Request.Builder().get()
            .url("http://header-enrichment.example/getheader/json.jsp")
            .build()
        // Any exception, including a network failure or malformed JSON, yields null, so callers
        // cannot tell a failure from an empty body.
        return try {
            val body = httpClient.newCall(request).execute()?.body()?.string()
            val gson = Gson()
            body?.let {
                gson.fromJson(body, HeaderEnrichmentResponse::class.java)
            }
        } catch (exc: Exception) {
            null
        }
    }

    companion object {
        private const val EXTRA_MSISDN = "msisdn"
        private const val EXTRA_LAST_UPDATE = "last_retreive"
    }
}
