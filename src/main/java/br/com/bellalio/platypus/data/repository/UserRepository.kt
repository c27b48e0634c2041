package br.com.bellalio.platypus.data.repository

import kotlinx.coroutines.Deferred

/**
 * The user's segmentation profile, as key/value pairs for ad targeting.
 */
interface UserRepository {
    fun getUserProfile(): Deferred<Map<String, String>>
}
