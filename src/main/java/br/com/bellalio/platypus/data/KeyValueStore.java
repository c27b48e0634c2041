/*
 * Asynchronous key-value contract over coroutines: reads return Deferred values, puts and deletes
 * return Jobs, and update returns a boolean directly.
 */
package br.com.bellalio.platypus.data;

import org.jetbrains.annotations.NotNull;

import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Job;

public interface KeyValueStore<T extends Object> {

    @NotNull
    Deferred<T> get(@NotNull String key);

    @NotNull
    Deferred<T> get(@NotNull String key, T defaultValue);

    boolean update(@NotNull String key, T object);

    @NotNull
    Job put(@NotNull String key, T object);

    @NotNull
    Job delete(@NotNull String key);
}
