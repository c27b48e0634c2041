package br.com.bellalio.platypus.data;

import org.jetbrains.annotations.NotNull;

import q.a.p0;

/**
 * Source of a single T, returned through load.
 */
public interface Repository<T> {

    @NotNull
    p0<T> load();
}
