package br.com.bellalio.wifi.domain

import java.io.Serializable

data class CWifiAdConfigs(
        var adReportUrl: String?,
        var providerList: MutableList<CWifiAdConfig>
) : Serializable {
    // Providers that came without a type are marked as UNKNOWN
    fun normalizeProviderList() {

        // The type is declared non-null, yet reflective deserialization can still leave it null.
        val invalid = providerList.filter { item -> item.type == null }

        for (item in invalid) {
            item.type = CWifiAdType.UNKNOWN
        }
    }
}
