/*
 * Moshi-generated JSON model of an advertising partner; every field is nullable, so a missing or
 * null JSON value becomes null instead of failing parsing.
 */
package br.com.bellalio.platypus.data.model.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdvertisingSetupPartner(
    @Json(name = "id") val id: Int?,
    @Json(name = "name") val name: String?,
    @Json(name = "code") val code: String?,
    @Json(name = "minAppVersion") val minAppVersion: Long?,
    @Json(name = "segmentationKey") val segmentationKey: String?,
)
