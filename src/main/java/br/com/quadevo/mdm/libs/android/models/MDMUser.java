package br.com.quadevo.mdm.libs.android.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/** Session of the older MDM API: device/app ids, backend permissions (act, ur, comeIn) with their dates, and audiences. */
public class MDMUser implements Serializable {
    private static final long serialVersionUID = 1L;
    private String deviceId;
    private String phoneModel;
    private String clientId;
    private String publisherId;
    private String appId;
    private String euid;
    private String puid;
    private Boolean act;
    private Date actDate;
    private Boolean ur;
    private Date urDate;
    private Boolean comeIn;
    private Date comeInDate;
    private ArrayList<MDMAudience> audiences = new ArrayList<>();

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getEuid() {
        return euid;
    }

    public void setEuid(String euid) {
        this.euid = euid;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public Boolean getAct() {
        return act;
    }

    public void setAct(Boolean act) {
        this.act = act;
    }

    public Date getActDate() {
        return actDate;
    }

    public void setActDate(Date actDate) {
        this.actDate = actDate;
    }

    public Boolean getUr() {
        return ur;
    }

    public void setUr(Boolean ur) {
        this.ur = ur;
    }

    public Date getUrDate() {
        return urDate;
    }

    public void setUrDate(Date urDate) {
        this.urDate = urDate;
    }

    public Boolean getComeIn() {
        return comeIn;
    }

    public void setComeIn(Boolean comeIn) {
        this.comeIn = comeIn;
    }

    public Date getComeInDate() {
        return comeInDate;
    }

    public void setComeInDate(Date comeInDate) {
        this.comeInDate = comeInDate;
    }

    public ArrayList<MDMAudience> getAudiences() {
        return audiences;
    }

    /** Null clears the list. */
    public void setAudiences(ArrayList<MDMAudience> audiences) {
        this.audiences = audiences == null ? new ArrayList<MDMAudience>() : audiences;
    }

    public void addAudience(MDMAudience audience) {
        audiences.add(audience);
    }
}
