package br.com.bellalio.mubi.model;

/**
 * A Wi-Fi network seen in a scan.
 */
public class Hotspot {

	public String ssid;

	public String bssid;
}
