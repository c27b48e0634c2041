/*
 * Holds a push token together with the time this object was created, and converts both to and from
 * JSON with the time formatted by Util.createDateFormat.
 */
package br.com.quadevo.mdm.libs.android.notification.models;

import br.com.quadevo.mdm.libs.android.core.Util;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.mdm.queue.Logger;
import app.mdm.storage.JsonSerializable;

import org.json.JSONObject;

public class MDMPushToken implements Serializable, JsonSerializable {
    public Date dateTime;
    public String token;

    /**
     * The timestamp is the moment of construction.
     */
    public MDMPushToken(String token) {
        this.dateTime = new Date();
        this.token = token;
    }

    public MDMPushToken(JSONObject json) {
        this.fromJson(json);
    }

    /**
     * A missing or unparsable dateTime logs an error before token is read, leaving both fields
     * null.
     */
    public void fromJson(JSONObject json) {
        try {
            SimpleDateFormat dateFormat = Util.createDateFormat();
            this.dateTime = dateFormat.parse(json.getString("dateTime"));
            this.token = json.getString("token");
        } catch (Throwable exception) {
            Logger.logError(exception, "mdm-notification", 4);
        }
    }

    public Date getDateTime() {
        return dateTime;
    }

    public String getToken() {
        return token;
    }

    /**
     * dateTime must be non-null for format; otherwise the error is logged and the object comes
     * back empty.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            SimpleDateFormat dateFormat = Util.createDateFormat();
            json.put("dateTime", dateFormat.format(this.dateTime));
            json.put("token", this.token);
        } catch (Throwable exception) {
            Logger.logError(exception, "mdm-notification", 4);
        }
        return json;
    }

}
