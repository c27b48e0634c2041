package br.com.bellalio.wifi.library.report.model;

import java.io.Serializable;

/**
 * Report of one watched video ad (built by br.com.bellalio.wifi.ad.AdVideoManager).
 */
public class AdVideoReportBean implements Serializable {
    public String advertisingId;
    public String appVersion;
    public int batteryLevel;
    public String channel;
    public String deviceId;
    public String deviceModel;
    public String latitude;
    public String longitude;
    public String login;
    public String operator;
    public String osVersion;
    public String ssid;
    public String userAgent;
    public String videoId;

    public static class Builder {
        private final AdVideoReportBean bean = new AdVideoReportBean();

        public Builder withAdvertisingId(String advertisingId) { bean.advertisingId = advertisingId; return this; }

        public Builder withAppVersion(String appVersion) { bean.appVersion = appVersion; return this; }

        public Builder withBatteryLevel(int batteryLevel) { bean.batteryLevel = batteryLevel; return this; }

        public Builder withChannel(String channel) { bean.channel = channel; return this; }

        public Builder withDeviceId(String deviceId) { bean.deviceId = deviceId; return this; }

        public Builder withDeviceModel(String deviceModel) { bean.deviceModel = deviceModel; return this; }

        public Builder withLatitude(String latitude) { bean.latitude = latitude; return this; }

        public Builder withLongitude(String longitude) { bean.longitude = longitude; return this; }

        public Builder withLogin(String login) { bean.login = login; return this; }

        public Builder withOperator(String operator) { bean.operator = operator; return this; }

        public Builder withOsVersion(String osVersion) { bean.osVersion = osVersion; return this; }

        public Builder withSsid(String ssid) { bean.ssid = ssid; return this; }

        public Builder withUserAgent(String userAgent) { bean.userAgent = userAgent; return this; }

        public Builder withVideoId(String videoId) { bean.videoId = videoId; return this; }

        public AdVideoReportBean builder() {
            return bean;
        }
    }
}
