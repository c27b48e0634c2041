package br.com.bellalio.platypus.data;

import org.jetbrains.annotations.NotNull;

import q.a.p1;

/**
 * Adds writing and clearing to the read-only load from Repository.
 */
public interface PersistableRepository<T> extends Repository<T>{

    @NotNull
    p1 save(T object);

    @NotNull
    p1 clear();
}
