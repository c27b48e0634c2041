package br.com.bellalio.platypus.data.repository.remote.service

import br.com.bellalio.platypus.data.model.remote.AdvertisingEntry
import br.com.bellalio.platypus.data.model.remote.KeyValueData
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The ad-config server, on ServiceParams.serviceHost.
 */
interface PlatypusService {

    @GET("advertising/config")
    fun getAdsConfig(): Call<List<AdvertisingEntry>>

    @GET("segmentation/profile/{adId}")
    fun getUserProfile(@Path("adId") adId: String): Call<List<KeyValueData>>
}
