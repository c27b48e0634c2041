package br.com.bellalio.platypus.data;

import org.jetbrains.annotations.NotNull;

import q.a.p0;
import q.a.p1;

public interface KeyValueStore<T extends Object> {

    @NotNull
    p0<T> get(@NotNull String key);

    @NotNull
    p0<T> get(@NotNull String key, T defaultValue);

    /**
     * Reports its outcome directly as a boolean, unlike put and delete.
     */
    boolean update(@NotNull String key, T object);

    @NotNull
    p1 put(@NotNull String key, T object);

    @NotNull
    p1 delete(@NotNull String key);
}
