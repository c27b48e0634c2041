/*
 * Fetches the advertising configuration through the given service and returns a deferred that a
 * Retrofit callback completes later. getAdsConfig creates a fresh CompletableDeferred and stores
 * it in the public field. It then starts the enqueue inside a GlobalScope coroutine on the IO
 * dispatcher and returns at once. The outcome arrives through onFailure or onResponse, and each
 * path folds it into one ServiceResponse.
 */
package br.com.bellalio.platypus.data.repository.remote

import br.com.bellalio.platypus.data.model.remote.AdvertisingEntry
import br.com.bellalio.platypus.data.model.remote.ServiceResponse
import br.com.bellalio.platypus.data.repository.remote.service.PlatypusService
import java.net.HttpURLConnection
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class RemoteAdsConfigRepository(private val service: PlatypusService) {

    /**
     * Reassigned on every call; each call's callbacks complete the deferred that call created,
     * so this field holds the one the latest call stored.
     */
    lateinit var deferred: CompletableDeferred<ServiceResponse<List<AdvertisingEntry>>>

    /**
     * Returns before the request finishes; the caller awaits a result holding either a status code
     * with an optional body or the throwable from a transport failure.
     */
    suspend fun getAdsConfig(): CompletableDeferred<ServiceResponse<List<AdvertisingEntry>>> {

        val pending = CompletableDeferred<ServiceResponse<List<AdvertisingEntry>>>()
        deferred = pending
        Timber.i("[TESTE UPDATE] call get ads config configuration on platypus sdk")
        GlobalScope.async {
            withContext(Dispatchers.IO) {
                // enqueue returns immediately and Retrofit later invokes exactly one of the two
                // callbacks, so the coroutine ends before the deferred is completed.
                service.getAdsConfig().enqueue(object : Callback<List<AdvertisingEntry>> {
                    override fun onFailure(call: Call<List<AdvertisingEntry>>, t: Throwable) {
                        Timber.i("[TESTE UPDATE] on failure get ads aconfig")
                        pending.complete(ServiceResponse(throwable = t))
                    }

                    override fun onResponse(call: Call<List<AdvertisingEntry>>,
                                            response: Response<List<AdvertisingEntry>>) {
                        if (response.isSuccessful) {
                            response.body()?.let {
                                Timber.i("[TESTE UPDATE] get ads aconfig sucesso")
                                pending.complete(ServiceResponse(response.code(), it))
                            } ?: run {
                                Timber.i("[TESTE UPDATE] get ads aconfig 401")
                                pending.complete(ServiceResponse(HttpURLConnection.HTTP_UNAUTHORIZED))
                            }
                        } else {
                            Timber.i("[TESTE UPDATE] get ads aconfig isnt successful")
                            // Error replies keep their own code; for example, a 500 becomes
                            // ServiceResponse(500) with no body.
                            pending.complete(ServiceResponse(response.code()))
                        }
                    }
                })
            }
        }
        return pending
    }
}
