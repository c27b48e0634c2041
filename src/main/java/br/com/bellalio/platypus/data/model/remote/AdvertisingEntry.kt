/*
 * Holds one remotely delivered advertising entry, parsed by a generated Moshi adapter. Every field
 * is nullable, so an entry with absent keys still parses and callers must handle the nulls. JSON
 * "details" maps to detailList.
 */
package br.com.bellalio.platypus.data.model.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdvertisingEntry(
    @Json(name = "id")
    val id: Int?,
    @Json(name = "profile")
    val profile: String?,
    @Json(name = "event")
    val event: String?,
    @Json(name = "channel")
    val channel: String?,
    @Json(name = "enabled")
    val enabled: Boolean?,
    @Json(name = "audience")
    val audience: Int?,
    @Json(name = "deliveryMode")
    val deliveryMode: String?,
    @Json(name = "printingSecs")
    val printingSecs: Int?,
    @Json(name = "retrySecs")
    val retrySecs: Int?,
    @Json(name = "position")
    val position: Int?,
    @Json(name = "details")
    val detailList: List<AdvertisingEntryDetail>?
)
