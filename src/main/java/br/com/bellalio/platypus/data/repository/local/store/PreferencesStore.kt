package br.com.bellalio.platypus.data.repository.local.store

import android.content.SharedPreferences
import br.com.bellalio.platypus.data.KeyValueStore
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Keeps each value as JSON under its key in the shared preferences.
 */
class PreferencesStore<T>(
    private val preferences: SharedPreferences,
    moshi: Moshi,
    clazz: Class<T>
) : KeyValueStore<T> {

    private val adapter = moshi.adapter(clazz)

    private fun read(key: String): T? = preferences.getString(key, null)?.let { adapter.fromJson(it) }

    override fun get(key: String): Deferred<T?> = GlobalScope.async(Dispatchers.IO) { read(key) }

    override fun get(key: String, defaultValue: T?): Deferred<T?> =
        GlobalScope.async(Dispatchers.IO) { read(key) ?: defaultValue }

    override fun update(key: String, `object`: T?): Boolean =
        preferences.edit().putString(key, `object`?.let { adapter.toJson(it) }).commit()

    override fun put(key: String, `object`: T?): Job = GlobalScope.launch(Dispatchers.IO) { update(key, `object`) }

    override fun delete(key: String): Job = GlobalScope.launch(Dispatchers.IO) {
        preferences.edit().remove(key).commit()
    }
}
