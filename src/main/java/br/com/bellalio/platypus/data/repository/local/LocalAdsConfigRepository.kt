package br.com.bellalio.platypus.data.repository.local

import br.com.bellalio.platypus.data.KeyValueStore
import br.com.bellalio.platypus.data.model.local.LocalAdsSetup
import br.com.bellalio.platypus.data.model.remote.AdvertisingEntry
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * The ads config kept in the "adsConfigStore". The returned jobs of clear and save start only
 * when their caller starts them.
 */
class LocalAdsConfigRepository(private val store: KeyValueStore<LocalAdsSetup>) {

    fun updateAdsConfig(list: List<AdvertisingEntry>): Deferred<Boolean> = GlobalScope.async(Dispatchers.IO) {
        store.update(KEY, LocalAdsSetup(list))
    }

    fun clearAdsConfig(): Job = GlobalScope.launch(Dispatchers.IO, CoroutineStart.LAZY) {
        store.delete(KEY).join()
    }

    fun getAdsConfig(): Deferred<MutableList<AdvertisingEntry>?> = GlobalScope.async(Dispatchers.IO) {
        store.get(KEY).await()?.setup?.toMutableList()
    }

    fun saveAdsConfig(list: List<AdvertisingEntry>): Job = GlobalScope.launch(Dispatchers.IO, CoroutineStart.LAZY) {
        store.put(KEY, LocalAdsSetup(list)).join()
    }

    companion object {
        const val KEY = "adsConfig"
    }
}
