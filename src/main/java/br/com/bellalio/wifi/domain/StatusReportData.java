/*
 * Gathers a snapshot of session, device, location and preference values into a Serializable report
 * and turns it into JSON with Gson. getStatusReportData reads the session manager, two preference
 * stores, the advertising id manager and the location helper, then fills every field. toJson
 * serializes the public fields as they stand. Gson uses field names as JSON keys, so renaming a
 * field changes the output.
 */
package br.com.bellalio.wifi.domain;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import br.com.bellalio.wifi.library.report.util.Utils;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import com.google.gson.Gson;

import java.io.Serializable;

import app.core.AdIdManager;
import app.core.DateFormatter;
import app.core.DeviceInfo;
import app.core.lib.wifi.util.SettingsPreferences;
import app.core.SessionManager;

public class StatusReportData implements Serializable {
    public String login;
    public String advertisingId;
    public String appVersion;
    public String authenticationType;
    public String channel;
    public String deviceId;
    public String userAgent;
    public String deviceModel;
    public String osVersion;
    public String latitude;
    public String longitude;
    public boolean autoAuth;
    public String lastAppView;
    public boolean boarded;
    public String userType;


    public static StatusReportData getStatusReportData(Context context) {

        SessionManager sessionManager = SessionManager.getInstance(context);
        SharedPreferencesWrapper spw = new SharedPreferencesWrapper(context);
        SettingsPreferences settingsSpw = SettingsPreferences.getInstance(context);

        String advertisingId = AdIdManager.getInstance().getAdId();

        Location location = Utils.getMyLocation(context);
        // Without a known location, both coordinates become the string "0". Otherwise
        // String.valueOf of the double is used, for example -22.9 gives "-22.9".
        String lat = location == null ? "0" : String.valueOf(location.getLatitude());
        String lon = location == null ? "0" : String.valueOf(location.getLongitude());

        Enum authenticationType = spw.getAuthenticationType();
        long lastLoginWebViewDate = settingsSpw.getLastAppViewDate();

        StatusReportData statusReportData = new StatusReportData();
        statusReportData.login = sessionManager.getUsername();
        // A null ad id is sent as an empty string, while a null authentication type below stays
        // null.
        statusReportData.advertisingId = advertisingId == null ? "" : advertisingId;
        statusReportData.appVersion = "5.0.1";
        statusReportData.authenticationType = authenticationType != null ? authenticationType.toString() : null;
        statusReportData.channel = DeviceInfo.getPlatformName();
        statusReportData.deviceId = DeviceInfo.getDeviceUniqueId(context);
        // On Android the http.agent system property holds the default HTTP user agent. The lookup
        // returns null if the property is unset.
        statusReportData.userAgent = System.getProperty("http.agent");
        statusReportData.deviceModel = Build.MODEL;
        statusReportData.osVersion = Build.VERSION.RELEASE;
        statusReportData.latitude = lat;
        statusReportData.longitude = lon;
        statusReportData.autoAuth = spw.isAutoAuth();
        // A stored value of 0 means no recorded view and yields null. Otherwise the millisecond
        // time is formatted with a literal T and a numeric zone offset from Z, such as -0300.
        statusReportData.lastAppView = lastLoginWebViewDate == 0 ? null : DateFormatter.format(lastLoginWebViewDate, "yyyy-MM-dd'T'HH:mm:ssZ");
        statusReportData.boarded = spw.hasSeenWizard();
        statusReportData.userType = sessionManager.getUserType();

        return statusReportData;
    }

    /**
     * Gson leaves out null fields by default. A null lastAppView, authenticationType or userAgent
     * therefore does not appear in the JSON.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
