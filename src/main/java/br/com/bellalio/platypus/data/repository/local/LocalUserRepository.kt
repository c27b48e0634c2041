package br.com.bellalio.platypus.data.repository.local

import br.com.bellalio.platypus.data.KeyValueStore
import br.com.bellalio.platypus.data.PersistableRepository
import br.com.bellalio.platypus.data.model.local.LocalUser
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

class LocalUserRepository(private val store: KeyValueStore<LocalUser>) : PersistableRepository<LocalUser?> {

    override fun load(): Deferred<LocalUser?> = store.get(KEY)

    override fun save(`object`: LocalUser?): Job = store.put(KEY, `object`)

    override fun clear(): Job = store.delete(KEY)

    companion object {
        const val KEY = "user"
    }
}
