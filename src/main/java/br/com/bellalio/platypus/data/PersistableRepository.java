/*
 * Extends Repository with asynchronous save and clear, each returned as a coroutine Job.
 */
package br.com.bellalio.platypus.data;

import org.jetbrains.annotations.NotNull;

import kotlinx.coroutines.Job;

public interface PersistableRepository<T> extends Repository<T>{

    @NotNull
    Job save(T object);

    @NotNull
    Job clear();
}
