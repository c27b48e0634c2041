/*
 * Holds the advertising entries found under the JSON key "setup", parsed by a generated Moshi
 * adapter. If the key is absent, the list is empty.
 */
package br.com.bellalio.platypus.data.model.local

import br.com.bellalio.platypus.data.model.remote.AdvertisingEntry
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LocalAdsSetup(
        @Json(name = "setup")
        val setup: List<AdvertisingEntry> = emptyList()
)
