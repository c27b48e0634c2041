package br.com.bellalio.wifi.domain;

import java.io.Serializable;

/**
 * Header name and value sent with the status report when no plain access token is configured.
 */
public class ConfigStatusReportAccessToken implements Serializable {
    public String key;
    public String value;
}
