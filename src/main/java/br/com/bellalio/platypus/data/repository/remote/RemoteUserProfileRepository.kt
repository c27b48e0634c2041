/*
 * Fetches the key-value profile for an advertising identifier and returns a read-only Deferred
 * that a Retrofit callback completes with a ServiceResponse. The request is enqueued from a
 * GlobalScope coroutine on the IO dispatcher, and the method returns without waiting for it.
 */
package br.com.bellalio.platypus.data.repository.remote

import br.com.bellalio.platypus.data.model.remote.KeyValueData
import br.com.bellalio.platypus.data.model.remote.ServiceResponse
import br.com.bellalio.platypus.data.repository.remote.service.PlatypusService
import java.net.HttpURLConnection
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RemoteUserProfileRepository(private val service: PlatypusService) {

    fun getUserProfile(adId: String): Deferred<ServiceResponse<List<KeyValueData>>> {

        // Each call creates its own deferred and keeps no field, so concurrent calls for different
        // adIds complete independently.
        val deferred = CompletableDeferred<ServiceResponse<List<KeyValueData>>>()
        GlobalScope.launch {
            withContext(Dispatchers.IO) {

                service.getUserProfile(adId).enqueue(object : Callback<List<KeyValueData>> {
                    override fun onFailure(call: Call<List<KeyValueData>>, t: Throwable) {
                        // Transport failures, such as having no connection, carry only the
                        // throwable.
                        deferred.complete(ServiceResponse(throwable = t))
                    }

                    override fun onResponse(call: Call<List<KeyValueData>>,
                                            response: Response<List<KeyValueData>>) {
                        if (response.isSuccessful) {
                            response.body()?.let {
                                deferred.complete(ServiceResponse(response.code(), it))
                            } ?: run {
                                // An empty successful body is reported as 401 rather than as a
                                // success with no data, matching the ads repository.
                                deferred.complete(ServiceResponse(HttpURLConnection.HTTP_UNAUTHORIZED))
                            }
                        } else {
                            deferred.complete(ServiceResponse(response.code()))
                        }
                    }
                })
            }
        }
        return deferred
    }
}
