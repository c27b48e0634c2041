package br.com.bellalio.wifi.domain;

import java.io.Serializable;

/**
 * One partner SSID of PartnerSSID: its name and realm parts.
 */
public class SsidTypesEntity implements Serializable {
    public String name;
    public String prefix;
    public String suffix;

    public String getName() {
        return name;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }
}
