/*
 * Status report settings: a service URL, the minimum days between pings, an on switch and access
 * token data.
 */
package br.com.bellalio.wifi.domain;

import java.io.Serializable;

public class ConfigStatusReportEntity implements Serializable {
    public String serviceUrl;
    public int minDaysToPing;
    public boolean enabled;
    public String accessToken;
    public ConfigStatusReportAccessToken accessTokenHeader;
}
