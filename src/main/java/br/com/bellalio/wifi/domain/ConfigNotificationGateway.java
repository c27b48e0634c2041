/*
 * Notification gateway endpoints: an application id, a host and three URLs. The config counts as
 * valid only when all five are filled.
 */
package br.com.bellalio.wifi.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import android.text.TextUtils;

public class ConfigNotificationGateway implements Serializable {
    @SerializedName("applicationId")
    public String applicationId;
    @SerializedName("host")
    public String host;
    @SerializedName("registerUrl")
    public String registerUrl;
    @SerializedName("unregisterUrl")
    public String unregisterUrl;
    @SerializedName("callbackUrl")
    public String callbackUrl;


    /**
     * Every field starts as an empty string, so Gson, which uses this constructor, leaves missing
     * keys empty rather than null. A default instance is still invalid.
     */
    public ConfigNotificationGateway() {
        this.applicationId = "";
        this.host = "";
        this.registerUrl = "";
        this.unregisterUrl = "";
        this.callbackUrl = "";
    }

    public ConfigNotificationGateway(String applicationId, String host,
                                     String registerUrl, String unregisterUrl, String callbackUrl) {
        this.applicationId = applicationId;
        this.host = host;
        this.registerUrl = registerUrl;
        this.unregisterUrl = unregisterUrl;
        this.callbackUrl = callbackUrl;
    }


    public String getApplicationId() {
        return applicationId;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getHost() {
        return host;
    }

    public String getRegisterUrl() {
        return registerUrl;
    }

    public String getUnregisterUrl() {
        return unregisterUrl;
    }


    /**
     * TextUtils.isEmpty treats null and zero length the same, so one null or empty field makes
     * this false. A string of spaces still counts as set.
     */
    public boolean isValidConfig() {
        return !TextUtils.isEmpty(this.applicationId) && !TextUtils.isEmpty(this.host) &&
                !TextUtils.isEmpty(this.registerUrl) && !TextUtils.isEmpty(this.unregisterUrl) &&
                !TextUtils.isEmpty(this.callbackUrl);
    }
}
