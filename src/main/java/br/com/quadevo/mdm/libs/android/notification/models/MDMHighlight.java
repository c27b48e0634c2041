/*
 * Carries the single inbox flag of notification content and converts it to and from a one-key JSON
 * object.
 */
package br.com.quadevo.mdm.libs.android.notification.models;

import java.io.Serializable;

import app.mdm.queue.Logger;
import app.mdm.storage.JsonSerializable;

import org.json.JSONObject;

public class MDMHighlight implements Serializable, JsonSerializable {
    /**
     * Boxed, so it stays null when the key was missing or could not be read.
     */
    public Boolean inbox;

    public MDMHighlight(Boolean inbox) {
        this.inbox = inbox;
    }

    public MDMHighlight(JSONObject json) {
        this.fromJson(json);
    }

    public void fromJson(JSONObject json) {
        try {
            this.inbox = json.getBoolean("inbox");
        } catch (Throwable exception) {
            Logger.logError(exception, "mdm-notification", 4);
        }
    }

    public Boolean getInbox() {
        return inbox;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null inbox leaves the key out, so the JSON reads back as null after a logged
            // error.
            json.put("inbox", this.inbox);
        } catch (Throwable exception) {
            Logger.logError(exception, "mdm-notification", 4);
        }
        return json;
    }

}
