/*
 * Moshi-generated JSON model of one advertising entry tied to a setup id, with an optional partner
 * and a key/value property list exposed as a map.
 */
package br.com.bellalio.platypus.data.model.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdvertisingEntryDetail(
    @Json(name = "id") val id: Int?,
    @Json(name = "setupId") val setupId: Int,
    @Json(name = "partner") val partner: AdvertisingSetupPartner?,
    @Json(name = "enabled") val enabled: Boolean?,
    @Json(name = "color") val color: String?,
    @Json(name = "label") val label: String?,
    @Json(name = "minAppVersion") val minAppVersion: Long?,
    @Json(name = "percentage") val percentage: Float?,
    @Json(name = "position") val position: Int?,
    @Json(name = "properties") val properties: List<KeyValueData>?
) {

    val propertiesMap: Map<String, String>
        get() {
            // Rebuilt on each read in list order; a repeated key keeps its last value ([a=1, a=2]
            // gives {a=2}), and null properties give an empty map.
            val hashMap = linkedMapOf<String, String>()
            val properties = properties

            properties?.forEach { data ->
                hashMap[data.key] = data.value
            }

            return hashMap
        }
}
