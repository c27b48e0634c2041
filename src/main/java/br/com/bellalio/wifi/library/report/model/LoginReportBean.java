package br.com.bellalio.wifi.library.report.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.Serializable;

/**
 * Report of one successful captive-portal login; it is also the stored form of the current
 * connection session (app.session.SessionManager keeps its JSON).
 */
public class LoginReportBean implements Serializable {
    public DeviceBean device;
    public String login;
    public String ssid;
    public String macAP;
    public String localIP;
    public String latitude;
    public String longitude;
    public String signalStrength;
    public String authenticationType;
    public String responseCode;
    public long created;

    public String getLogin() {
        return login;
    }

    public String getSsid() {
        return ssid;
    }

    public String getMacAP() {
        return macAP;
    }

    public String getLocalIP() {
        return localIP;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getSignalStrength() {
        return signalStrength;
    }

    public String getJson() {
        return new Gson().toJson(this);
    }

    /**
     * Null for a null or unreadable text.
     */
    public static LoginReportBean fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, LoginReportBean.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
