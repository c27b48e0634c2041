/*
 * String identifiers for the supported ad providers, each equal to its own constant name in upper
 * case, for use wherever a provider is named by value.
 */
package br.com.bellalio.platypus.ads.mobioda.model;

import org.jetbrains.annotations.NotNull;

public final class Providers {
    @NotNull
    public static final String ADCOLONY = "ADCOLONY";
    @NotNull
    public static final String ADMOB = "ADMOB";
    @NotNull
    public static final String DFP = "DFP";
    @NotNull
    public static final String FAN = "FAN";
    @NotNull
    public static final String HANDS = "HANDS";
    @NotNull
    public static final String INMOBI = "INMOBI";
    @NotNull
    public static final String BELLALIO = "BELLALIO";
    public static final Providers INSTANCE = new Providers();
}
