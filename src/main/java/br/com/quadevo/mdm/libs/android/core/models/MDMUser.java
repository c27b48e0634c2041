/*
 * Holds the SDK user's state: app id, optional advertising id and euid, a started flag with its
 * date and SDK version, and an EndpointConfig. toJson and fromJson map these fields to one JSON
 * object. The date goes through Util's colon-offset format, and the endpoints are converted by
 * Gson and stored as a nested object. Errors are logged, not thrown, so a partly filled object can
 * result.
 */
package br.com.quadevo.mdm.libs.android.core.models;

import br.com.quadevo.mdm.libs.android.core.Util;

import java.io.Serializable;
import java.util.Date;

import app.mdm.queue.Logger;
import app.mdm.behavior.EndpointConfig;
import app.mdm.storage.JsonSerializable;

import org.json.JSONObject;

public class MDMUser implements Serializable, JsonSerializable {
    public static final long serialVersionUID = 8310158937611034623L;
    public Date startedDate;
    public String advertisingId;
    public String appId;
    public String euid;
    public Boolean started;
    public String startedSdkVersion;
    public EndpointConfig endpoints;

    public MDMUser() {

    }

    public MDMUser(JSONObject json) {
        this.fromJson(json);
    }

    /**
     * Keys are read in order, and a missing one other than "startedDate", "advertisingId" and "euid" aborts the rest.
     */
    public void fromJson(JSONObject json) {
        try {
            // A missing key gives null. A present but unparsable date aborts every key after it.
            this.startedDate = json.has("startedDate") ? Util.createDateFormat().parse(json.getString("startedDate")) : null;
            // Missing keys fall back to null, which matches toJson leaving null values out.
            this.advertisingId = json.optString("advertisingId", null);
            this.appId = json.getString("appId");
            this.euid = json.optString("euid", null);
            // If started was null when saved, toJson left the key out, so getBoolean throws here.
            // startedSdkVersion and endpoints then stay null.
            this.started = json.getBoolean("started");
            this.startedSdkVersion = json.getString("startedSdkVersion");
            // toJson stores endpoints as a nested object, and getString returns that object's JSON
            // text, which Gson then parses.
            this.endpoints = Util.createGson().fromJson(json.getString("endpoints"), EndpointConfig.class);
        } catch (Throwable t) {
            Logger.logError(t, "mdm-core", 4);
        }
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public String getAppId() {
        return appId;
    }

    public EndpointConfig getEndpoints() {
        return endpoints;
    }

    public String getEuid() {
        return euid;
    }

    public Date getStartedDate() {
        return startedDate;
    }

    public String getStartedSdkVersion() {
        return startedSdkVersion;
    }

    /**
     * A null flag counts as not started.
     */
    public Boolean isStarted() {
        if (this.started == null) {
            return false;
        } else {
            return started;
        }
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setEndpoints(EndpointConfig endpoints) {
        this.endpoints = endpoints;
    }

    public void setEuid(String euid) {
        this.euid = euid;
    }

    public void setStarted(Boolean started) {
        this.started = started;
    }

    public void setStartedDate(Date startedDate) {
        this.startedDate = startedDate;
    }

    public void setStartedSdkVersion(String startedSdkVersion) {
        this.startedSdkVersion = startedSdkVersion;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null startedDate leaves the key out.
            json.put("startedDate", this.startedDate == null ? null : Util.createDateFormat().format(this.startedDate));
            // Putting a null value leaves the key out, and optString reads a missing key back as
            // null.
            json.put("advertisingId", this.advertisingId);
            json.put("appId", this.appId);
            json.put("euid", this.euid);
            json.put("started", this.started);
            json.put("startedSdkVersion", this.startedSdkVersion);
            // Gson writes null endpoints as the text "null", which the JSONObject constructor
            // rejects. In that case the keys already added remain and "endpoints" is absent.
            json.put("endpoints", new JSONObject(Util.createGson().toJson(this.endpoints)));
        } catch (Throwable t) {
            Logger.logError(t, "mdm-core", 4);
        }
        return json;
    }
}
