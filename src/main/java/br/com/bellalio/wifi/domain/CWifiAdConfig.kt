/*
 * Holds one ad provider's settings: its type, whether it is enabled, its ad unit, an attempt limit
 * and optional report identifiers.
 */
package br.com.bellalio.wifi.domain

import java.io.Serializable

data class CWifiAdConfig(
        var type: CWifiAdType,
        var enabled: Boolean,
        var adUnit: String,
        var maxAttempts: Int,
        var reportAdId: String? = null,
        var reportCId: String? = null,
        var reportUrl: String? = null
) : Serializable
