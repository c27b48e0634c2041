package br.com.bellalio.wifi.library.report.model;

import java.io.Serializable;

/**
 * The device a report comes from (filled by app.core.DeviceInfo.createDeviceBean).
 */
public class DeviceBean implements Serializable {
    public String uniqueId;
    public String manufacturer;
    public String model;
    public String channel;
    public String appVersion;
    public String osVersion;
}
