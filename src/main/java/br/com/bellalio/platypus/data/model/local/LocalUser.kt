/*
 * Holds the locally stored user, parsed by Moshi. JSON "adId" maps to advertisingId, and both
 * fields default to empty.
 */
package br.com.bellalio.platypus.data.model.local

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LocalUser(

        @Json(name = "id")
        val id: String = "",
        @Json(name = "adId")
        val advertisingId: String = ""
)
