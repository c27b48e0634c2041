/*
 * Mutable builder for the nine string settings of an NgtCall. It can start empty or copy an
 * existing NgtCall; each setter returns this so calls can be chained, and send publishes the
 * result as the session's current call.
 */
package ngt.push.notification;

import br.com.bellalio.ngt.core.model.NgtCall;

import app.ngt.notify.NgtSession;

public class NgtCallBuilder {
    private String applicationId;
    private String baseUrl;
    private String callBackUrl;
    private String deviceOS;
    private String registerUrl;
    private String serial;
    private String token;
    private String unregisterUrl;
    private String userKey;

    /**
     * Leaves all nine fields null; toNgtCall passes any unset field on as null.
     */
    public NgtCallBuilder(){}

    /**
     * Copies every value into this builder's own fields, so later setter calls change only the
     * builder and not ncall.
     */
    public NgtCallBuilder(NgtCall ncall){
        this.applicationId = ncall.getApplicationId();
        this.baseUrl = ncall.getBaseUrl();
        this.callBackUrl = ncall.getCallBackUrl();
        this.registerUrl = ncall.getRegisterUrl();
        this.unregisterUrl = ncall.getUnregisterUrl();
        this.serial = ncall.getSerial();
        this.deviceOS = ncall.getDeviceOS();
        this.token = ncall.getToken();
        this.userKey = ncall.getUserKey();
    }

    /**
     * A new NgtCall is built from the fields at this moment, so setters called after send do not
     * change the call already handed to NgtSession.
     */
    public void send(){
        NgtSession.setCurrentCall(this.toNgtCall());
    }

    /**
     * Arguments are positional and all Strings, so this order must match the NgtCall constructor
     * exactly or values swap silently.
     */
    public NgtCall toNgtCall(){
        return new NgtCall(this.applicationId, this.baseUrl, this.callBackUrl, this.registerUrl,
                this.unregisterUrl, this.serial, this.deviceOS, this.token, this.userKey);
    }

    public NgtCallBuilder setApplicationId(String applicationId) {
        this.applicationId = applicationId;
        return this;
    }

    public NgtCallBuilder setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public NgtCallBuilder setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
        return this;
    }

    public NgtCallBuilder setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
        return this;
    }

    public NgtCallBuilder setRegisterUrl(String registerUrl) {
        this.registerUrl = registerUrl;
        return this;
    }

    public NgtCallBuilder setSerial(String serial) {
        this.serial = serial;
        return this;
    }

    public NgtCallBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    public NgtCallBuilder setUnregisterUrl(String unregisterUrl) {
        this.unregisterUrl = unregisterUrl;
        return this;
    }

    public NgtCallBuilder setUserKey(String userKey) {
        this.userKey = userKey;
        return this;
    }
}
