/*
 * Request body for the register and unregister calls of McareNgtServices, carrying application,
 * token, user key, serial and device OS. All five are set by the constructor and can be replaced
 * by the setters. No field is validated, so null values are passed through as they are.
 */
package br.com.bellalio.ngt.core.model;

import java.io.Serializable;

public class McareNgtRegisterRequest implements Serializable {

    public String application;
    public String token;
    public String userKey;
    public String serial;
    public String deviceOS;

    /**
     * All five parameters are Strings, so passing them in the wrong order still compiles; match
     * this order at every call site.
     */
    public McareNgtRegisterRequest(String application, String token, String userKey, String serial, String deviceOS) {
        this.application = application;
        this.token = token;
        this.userKey = userKey;
        this.serial = serial;
        this.deviceOS = deviceOS;
    }

    public String getApplication() {
        return application;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public String getSerial() {
        return serial;
    }

    public String getToken() {
        return token;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }
}
