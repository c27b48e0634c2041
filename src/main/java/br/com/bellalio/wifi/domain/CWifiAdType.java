/*
 * Ad sources the app tells apart, with UNKNOWN as a catch-all value.
 */
package br.com.bellalio.wifi.domain;

public enum CWifiAdType {
    VAST, VERIZON, DFP_RV, DFP_I, ADMOB_RV, UNKNOWN
}
