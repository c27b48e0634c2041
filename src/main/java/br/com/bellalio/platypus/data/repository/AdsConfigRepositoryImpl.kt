/*
 * Keeps ads configuration in a local store and refreshes it from a remote source. The public
 * updateAdsConfig fetches the remote list, logs each channel, event and detail, and then passes a
 * non-empty list to the private overload. That overload writes the list locally and, on success,
 * posts 200 to the LiveData that getSaveConifgListener handed out. The listener field is shared
 * between callers and background coroutines, and both sides lock on this instance. Each call to
 * getSaveConifgListener replaces the LiveData, so observers of an earlier one get no later posts.
 */
package br.com.bellalio.platypus.data.repository

import androidx.lifecycle.LiveData

import br.com.bellalio.platypus.data.model.remote.AdvertisingEntry
import br.com.bellalio.platypus.data.repository.local.LocalAdsConfigRepository
import br.com.bellalio.platypus.data.repository.remote.RemoteAdsConfigRepository

import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import timber.log.Timber

class AdsConfigRepositoryImpl(private val local: LocalAdsConfigRepository,
                              private val remote: RemoteAdsConfigRepository): AdsConfigRepository {

    /**
     * Reading this before getSaveConifgListener has run throws
     * UninitializedPropertyAccessException, which the catch below handles by creating the LiveData
     * itself.
     */
    lateinit var reponseSaveConfig: MutableLiveData<Int>

    private fun updateAdsConfig(list: List<AdvertisingEntry>) {
        Timber.i("Start update ads config")
        GlobalScope.launch {
            val saved = local.updateAdsConfig(list)
            // A false result from the local store ends the coroutine without posting anything.
            if (saved.await()) {
                //Fire event to listeners
                Timber.i("Update ads config finished. Posting callback...")

                // This takes the same lock as getSaveConifgListener, so a post cannot land on a
                // LiveData that is being swapped out.
                synchronized(this@AdsConfigRepositoryImpl) {
                    try {
                        // postValue is used because this runs on a background coroutine thread,
                        // and LiveData delivers the value on the main thread.
                        reponseSaveConfig.postValue(200)
                    }
                    catch (e: Exception) {
                        // Listener not created yet: create it and post anyway
                        reponseSaveConfig = MutableLiveData()
                        reponseSaveConfig.postValue(200)
                    }
                }

            }
        }
    }

    override fun clearAdsConfig() {
        GlobalScope.launch {
            // The returned job is started but not awaited, so callers cannot tell when clearing
            // has finished.
            local.clearAdsConfig().start()
        }
    }

    /**
     * A null list from the local store is passed through unchanged to whoever awaits.
     */
    override fun getAdsConfig(): Deferred<MutableList<AdvertisingEntry>?> {
        return GlobalScope.async {
            local.getAdsConfig().await()
        }
    }

    override fun getSaveConifgListener(): LiveData<Int> {
        synchronized(this) {
            reponseSaveConfig = MutableLiveData()
            return reponseSaveConfig
        }
    }

    override fun saveAdsConfig(config: MutableList<AdvertisingEntry>) {
        Timber.i("Start save ads config")
        GlobalScope.launch {
            local.saveAdsConfig(config).start()
        }
    }

    override fun updateAdsConfig() {
        GlobalScope.launch {
            val response = remote.getAdsConfig().await()
            val body = response.body
            // A null or empty remote body only logs an error and leaves the stored config as it
            // is.
            if (body != null && !body.isEmpty()) {

                body?.forEach {
                    Timber.i("[TESTE UPDATE] ------------------------------------ INICIO NOVO CHANEL/EVENT  ------------------------------------ ")

                    Timber.i("[TESTE UPDATE] Advertising CHANNEL: ${it.channel}")
                    Timber.i("[TESTE UPDATE] Advertising EVENT: ${it.event}")

                    if (it.detailList != null) {
                        it.detailList?.forEachIndexed { indice, details ->

                            Timber.i("[TESTE UPDATE] ------------ inicio novo bloco de anúncio ###${indice+1}  ------------ ")
                            // A detail with a null partner logs a null name here.
                            Timber.i("[TESTE UPDATE] Advertising detail PARCEIRO: ${details.partner?.name}")

                            try {
                                Timber.i("[TESTE UPDATE] Advertising detail BLOCO DE ANUNCIO: ${details.propertiesMap["API_KEY"] as String?}")
                            }
                            catch (e: NullPointerException){
                                Timber.e("[TESTE UPDATE] propertie api_key não existe")
                            }

                            Timber.i("[TESTE UPDATE] ------------ fim novo bloco de anúncio  ------------ ")

                        }
                    }
                    else{
                        Timber.e("[TESTE UPDATE] advertising entry detail lista está vazio")
                    }

                    Timber.i("[TESTE UPDATE] ------------------------------------ FIM NOVO CHANEL/EVENT  ------------------------------------ ")
                }
                // Taking the first entry depends on the non-empty check above.
                Timber.i("[TESTE UPDATE] ############################ saved config ${body[0].detailList}")
                // The private overload does the local write and posts the success code.
                updateAdsConfig(body)

            } else {
                Timber.e("[TESTE UPDATE] config is empty")
            }
        }
    }
}
