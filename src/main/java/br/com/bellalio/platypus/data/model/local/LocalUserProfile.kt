/*
 * Holds the user profile, parsed by Moshi as a list of key/value entries, and offers the entries
 * as a map for lookups.
 */
package br.com.bellalio.platypus.data.model.local

import br.com.bellalio.platypus.data.model.remote.KeyValueData
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LocalUserProfile(
        @Json(name = "userProfile")
        val userProfile: List<KeyValueData> = emptyList()
) {
    /**
     * The map is rebuilt on every read. If a key repeats, the later entry overwrites the earlier
     * one.
     */
    val profileMap: Map<String, String>
        get() = mutableMapOf<String, String>().apply {
            userProfile.forEach { profile ->
                put(profile.key, profile.value)
            }
        }
}
