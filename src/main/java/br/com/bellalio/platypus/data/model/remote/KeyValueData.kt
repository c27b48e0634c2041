/*
 * Moshi JSON pair of two required strings; a missing or null key or value fails parsing.
 */
package br.com.bellalio.platypus.data.model.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KeyValueData(
    @Json(name = "key") val key: String,
    @Json(name = "value") val value: String,
)
