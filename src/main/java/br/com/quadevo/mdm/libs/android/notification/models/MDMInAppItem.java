/*
 * Wraps a notification record for in-app display together with an optional dateLater, which
 * callers set through setDateLater. Both are stored as JSON: the record under data via MDMData,
 * and dateLater as text in the Util.createDateFormat format.
 */
package br.com.quadevo.mdm.libs.android.notification.models;

import br.com.quadevo.mdm.libs.android.core.Util;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.mdm.queue.Logger;
import app.mdm.storage.JsonSerializable;

import org.json.JSONObject;

public class MDMInAppItem implements Serializable, JsonSerializable {
    public MDMData data;
    /**
     * Null until a later date has been set or read from JSON.
     */
    public Date dateLater;

    public MDMInAppItem(MDMData data) {
        this.data = data;
    }

    public MDMInAppItem(JSONObject json) {
        this.fromJson(json);
    }

    /**
     * data is required; without it the error is logged and dateLater is not read either. dateLater
     * itself is optional.
     */
    public void fromJson(JSONObject json) {
        try {
            SimpleDateFormat dateFormat = Util.createDateFormat();
            this.data = new MDMData(json.getJSONObject("data"));
            if(json.has("dateLater")) {
                this.dateLater = dateFormat.parse(json.getString("dateLater"));
            }
        } catch (Throwable exception) {
            Logger.logError(exception, "mdm-notification", 4);
        }
    }

    public MDMData getData() {
        return data;
    }

    public Date getDateLater() {
        return dateLater;
    }

    public void setDateLater(Date dateLater) {
        this.dateLater = dateLater;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            SimpleDateFormat dateFormat = Util.createDateFormat();
            // data must be non-null; otherwise the exception is logged and an empty object is
            // returned.
            json.put("data", this.data.toJson());
            if(this.dateLater != null) {
                json.put("dateLater", dateFormat.format(this.dateLater));
            }
        } catch (Throwable exception) {
            Logger.logError(exception, "mdm-notification", 4);
        }
        return json;
    }

}
