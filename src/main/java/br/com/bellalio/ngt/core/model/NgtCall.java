/*
 * Bundles the values a registration flow needs: an application id, a base url, the callback,
 * register and unregister urls, and the device serial, OS, token and user key. It is a plain
 * holder with no logic; every field is public and also has a getter and setter. Unlike the other
 * model classes here, it is neither Serializable nor Parcelable, so it cannot be put into an
 * Intent extra as it is.
 */
package br.com.bellalio.ngt.core.model;

public class NgtCall {

    public String applicationId;

    public String baseUrl;

    public String callBackUrl;

    public String registerUrl;

    public String unregisterUrl;

    /**
     * serial, deviceOS, token and userKey share their names with four fields of
     * McareNgtRegisterRequest.
     */
    public String serial;

    public String deviceOS;

    public String token;

    public String userKey;

    /**
     * All nine parameters are Strings in a fixed order; swapping two, such as registerUrl and
     * unregisterUrl, compiles without any warning.
     */
    public NgtCall(String applicationId, String baseUrl, String callBackUrl, String registerUrl, String unregisterUrl,
                   String serial, String deviceOS, String token, String userKey) {
        this.applicationId = applicationId;
        this.baseUrl = baseUrl;
        this.callBackUrl = callBackUrl;
        this.registerUrl = registerUrl;
        this.unregisterUrl = unregisterUrl;
        this.serial = serial;
        this.deviceOS = deviceOS;
        this.token = token;
        this.userKey = userKey;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public String getRegisterUrl() {
        return registerUrl;
    }

    public String getSerial() {
        return serial;
    }

    public String getToken() {
        return token;
    }

    public String getUnregisterUrl() {
        return unregisterUrl;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setRegisterUrl(String registerUrl) {
        this.registerUrl = registerUrl;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUnregisterUrl(String unregisterUrl) {
        this.unregisterUrl = unregisterUrl;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }
}
