package br.com.bellalio.platypus.data.repository.local

import br.com.bellalio.platypus.data.KeyValueStore
import br.com.bellalio.platypus.data.PersistableRepository
import br.com.bellalio.platypus.data.model.local.LocalUserProfile
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

class LocalUserProfileRepository(private val store: KeyValueStore<LocalUserProfile>) :
    PersistableRepository<LocalUserProfile?> {

    override fun load(): Deferred<LocalUserProfile?> = store.get(KEY)

    override fun save(`object`: LocalUserProfile?): Job = store.put(KEY, `object`)

    override fun clear(): Job = store.delete(KEY)

    companion object {
        const val KEY = "userProfile"
    }
}
