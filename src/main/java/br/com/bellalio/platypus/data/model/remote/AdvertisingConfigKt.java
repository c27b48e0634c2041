/*
 * Declares an empty final class with no members or behaviour.
 */
package br.com.bellalio.platypus.data.model.remote;

public final class AdvertisingConfigKt {}
