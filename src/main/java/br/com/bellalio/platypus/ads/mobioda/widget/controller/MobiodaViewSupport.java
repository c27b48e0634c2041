/*
 * Ad formats a controller can declare support for through hasSupportTo.
 */
package br.com.bellalio.platypus.ads.mobioda.widget.controller;

public enum MobiodaViewSupport {
    BANNER,
    INTERSTITIAL,
    NATIVE_ADS
}
