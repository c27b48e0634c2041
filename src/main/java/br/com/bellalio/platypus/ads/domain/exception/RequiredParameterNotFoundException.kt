package br.com.bellalio.platypus.ads.domain.exception

/**
 * A provider entry of the ads config lacks a parameter the provider requires.
 */
class RequiredParameterNotFoundException : IllegalArgumentException("Required parameter not found.")
