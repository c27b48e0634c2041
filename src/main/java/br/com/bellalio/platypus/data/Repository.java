/*
 * Source of a single value of type T, loaded asynchronously as a Deferred.
 */
package br.com.bellalio.platypus.data;

import org.jetbrains.annotations.NotNull;

import kotlinx.coroutines.Deferred;

public interface Repository<T> {

    @NotNull
    Deferred<T> load();
}
