/*
 * Holds a campaign and pushset pair stamped with the time of construction, and converts it to and
 * from JSON. The time is written as text in the Util.createDateFormat format so that fromJson can
 * parse it back.
 */
package br.com.quadevo.mdm.libs.android.notification.models;

import br.com.quadevo.mdm.libs.android.core.Util;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.mdm.queue.Logger;
import app.mdm.storage.JsonSerializable;

import org.json.JSONObject;

public class MDMNotificationHistory implements Serializable, JsonSerializable {
    public Date dateTime;
    public String campaign;
    public String pushset;

    public MDMNotificationHistory(String campaign, String pushset) {
        this.dateTime = new Date();
        this.campaign = campaign;
        this.pushset = pushset;
    }

    public MDMNotificationHistory(JSONObject json) {
        this.fromJson(json);
    }

    /**
     * dateTime, campaign and pushset are all required and read in that order; a missing or
     * unparsable dateTime logs an error and leaves all three fields null.
     */
    public void fromJson(JSONObject json) {
        try {
            SimpleDateFormat dateFormat = Util.createDateFormat();
            this.dateTime = dateFormat.parse(json.getString("dateTime"));
            this.campaign = json.getString("campaign");
            this.pushset = json.getString("pushset");
        } catch (Throwable exception) {
            Logger.logError(exception, "mdm-notification", 4);
        }
    }

    public String getCampaign() {
        return campaign;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public String getPushset() {
        return pushset;
    }

    /**
     * A null dateTime makes format throw, so the error is logged and an empty object is returned;
     * null campaign or pushset values are simply left out.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            SimpleDateFormat dateFormat = Util.createDateFormat();
            json.put("dateTime", dateFormat.format(this.dateTime));
            json.put("campaign", this.campaign);
            json.put("pushset", this.pushset);
        } catch (Throwable exception) {
            Logger.logError(exception, "mdm-notification", 4);
        }
        return json;
    }

}
