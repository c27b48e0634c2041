/*
 * Advertising settings whose no-arg constructor sets the defaults: rewardedTime 15, one hour
 * between settings updates, an empty offer code, disconnectTime 14 and no waterfall config.
 */
package br.com.bellalio.wifi.domain;

import java.io.Serializable;

public class ConfigAdvertising implements Serializable {
    public int rewardedTime;
    public long minHoursToUpdateSettings;
    public String sponsoredOfferCode;
    public int disconnectTime;
    public CWifiAdConfigs adWaterfallConfig;

    public ConfigAdvertising() {
        this.rewardedTime = 15;
        this.minHoursToUpdateSettings = 1;
        this.sponsoredOfferCode = "";
        this.disconnectTime = 14;
    }
}
