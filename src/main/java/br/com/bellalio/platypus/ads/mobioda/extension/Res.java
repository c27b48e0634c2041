package br.com.bellalio.platypus.ads.mobioda.extension;

import org.jetbrains.annotations.NotNull;

/**
 * Resource types looked up by name through LayoutUtil.fromRes.
 */
public enum Res {
    LAYOUT("layout"),
    ID("id"),
    COLOR("color");

    @NotNull
    private final String name;

    Res(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public final String getName() {
        return name;
    }
}
