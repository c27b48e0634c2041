package br.com.bellalio.wifi.domain;

import java.io.Serializable;

/**
 * The "covidBanner" block of the remote config; nothing reads its contents.
 */
public class CovidBanner implements Serializable {
}
