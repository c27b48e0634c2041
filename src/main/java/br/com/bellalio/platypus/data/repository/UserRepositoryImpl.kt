package br.com.bellalio.platypus.data.repository

import android.content.Context
import br.com.bellalio.platypus.data.model.local.LocalUser
import br.com.bellalio.platypus.data.model.local.LocalUserProfile
import br.com.bellalio.platypus.data.repository.local.LocalUserProfileRepository
import br.com.bellalio.platypus.data.repository.local.LocalUserRepository
import br.com.bellalio.platypus.data.repository.remote.RemoteUserProfileRepository
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import timber.log.Timber

/**
 * Fetches the profile of the device's advertising id and keeps the last one received; when the
 * server cannot answer, the kept profile serves.
 */
class UserRepositoryImpl(
    private val localUser: LocalUserRepository,
    private val localProfile: LocalUserProfileRepository,
    private val remoteProfile: RemoteUserProfileRepository,
    private val context: Context
) : UserRepository {

    private suspend fun getAdvertisingId(): String {
        val stored = localUser.load().await()
        if (stored != null && stored.advertisingId.isNotEmpty()) return stored.advertisingId

        val adId = try {
            AdvertisingIdClient.getAdvertisingIdInfo(context).id ?: ""
        } catch (e: Exception) {
            Timber.w(e, "Advertising id not available")
            ""
        }
        if (adId.isNotEmpty()) localUser.save(LocalUser(advertisingId = adId)).join()
        return adId
    }

    override fun getUserProfile(): Deferred<Map<String, String>> = GlobalScope.async(Dispatchers.IO) {
        val adId = getAdvertisingId()
        if (adId.isNotEmpty()) {
            val response = remoteProfile.getUserProfile(adId).await()
            val body = response.body
            if (response.isSuccessful() && body != null) {
                val profile = LocalUserProfile(body)
                localProfile.save(profile).join()
                return@async profile.profileMap
            }
        }
        localProfile.load().await()?.profileMap ?: emptyMap()
    }
}
