package br.com.bellalio.platypus.data.repository

import androidx.lifecycle.LiveData

import br.com.bellalio.platypus.data.model.remote.AdvertisingEntry
import br.com.bellalio.platypus.data.repository.local.LocalAdsConfigRepository
import br.com.bellalio.platypus.data.repository.remote.RemoteAdsConfigRepository

import i.p.u_2

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import w.a.a

class AdsConfigRepositoryImpl(private val local: LocalAdsConfigRepository,
                              private val remote: RemoteAdsConfigRepository): AdsConfigRepository {

    lateinit var reponseSaveConfig: u_2<Int>

    private fun updateAdsConfig(list: MutableList<AdvertisingEntry>) {
        a.e("Start update ads config")
        // Runs on GlobalScope, so this method returns before saving, and the work is not cancelled
        // with any caller.
        GlobalScope.launch {
            val saved = local.updateAdsConfig(list)
            // 200 is posted only when the local save reports true; a false result posts nothing.
            if (saved.await()) {
                //Fire event to listeners
                a.e("Update ads config finished. Posting callback...")

                // If getSaveConifgListener was never called, reading the lateinit field throws
                // here, so the catch creates the field before posting 200.
                try {
                    reponseSaveConfig.k(200)
                }
                catch (e: Exception) {
                    // Listener not created yet: create it and post anyway
                    reponseSaveConfig = u_2()
                    reponseSaveConfig.k(200)
                }

            }
        }
    }

    override fun clearAdsConfig() {
        GlobalScope.launch {
            // start() begins the returned job without waiting for its result.
            local.clearAdsConfig().start()
        }
    }

    override fun getAdsConfig(): Deferred<MutableList<AdvertisingEntry>?> {
        return GlobalScope.async {
            local.getAdsConfig().await()
        }
    }

    /**
     * Each call replaces the field, so only the most recently returned LiveData receives later
     * posts.
     */
    override fun getSaveConifgListener(): LiveData<Int> {
        reponseSaveConfig = u_2()
        return reponseSaveConfig
    }

    override fun saveAdsConfig(config: MutableList<AdvertisingEntry>) {
        a.e("Start save ads config")
        GlobalScope.launch {
            local.saveAdsConfig(config).start()
        }
    }

    override fun updateAdsConfig() {
        GlobalScope.launch {
            val response = remote.getAdsConfig().await()
            val body = response.body
            // A null or empty body leaves the stored config as it was.
            if (body != null && !body.isEmpty()) {

                body?.forEach {
                    a.e("[TESTE UPDATE] ------------------------------------ INICIO NOVO CHANEL/EVENT  ------------------------------------ ")

                    a.e("[TESTE UPDATE] Advertising CHANNEL: ${it.channel}")
                    a.e("[TESTE UPDATE] Advertising EVENT: ${it.event}")

                    if (it.detailList != null) {
                        it.detailList?.forEachIndexed { indice, details ->

                            a.e("[TESTE UPDATE] ------------ inicio novo bloco de anúncio ###${indice+1}  ------------ ")
                            // A detail with a null partner throws here, which ends this coroutine
                            // before the config is saved.
                            a.e("[TESTE UPDATE] Advertising detail PARCEIRO: ${details.partner!!.name}")

                            try {
                                a.e("[TESTE UPDATE] Advertising detail BLOCO DE ANUNCIO: ${details.propertiesMap["API_KEY"] as String?}")
                            }
                            catch (e: NullPointerException){
                                a.b("[TESTE UPDATE] propertie api_key não existe")
                            }

                            a.e("[TESTE UPDATE] ------------ fim novo bloco de anúncio  ------------ ")

                        }
                    }
                    else{
                        a.b("[TESTE UPDATE] advertising entry detail lista está vazio")
                    }

                    a.e("[TESTE UPDATE] ------------------------------------ FIM NOVO CHANEL/EVENT  ------------------------------------ ")
                }
                // Indexing 0 cannot fail because the body was checked to be non-empty.
                a.e("[TESTE UPDATE] ############################ saved config ${body[0].detailList}")
                updateAdsConfig(body)

            } else {
                a.b("[TESTE UPDATE] config is empty")
            }
        }
    }
}
