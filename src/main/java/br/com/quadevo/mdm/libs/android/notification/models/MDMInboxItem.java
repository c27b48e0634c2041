/*
 * Wraps a notification record as an inbox entry with a read flag and a status of new, bookmark or
 * archived, and converts it to and from JSON with the record nested under data. New entries start
 * as NEW and unread; setStatus and setUnread change them, and toJson stores the status as its
 * lower-case text.
 */
package br.com.quadevo.mdm.libs.android.notification.models;

import java.io.Serializable;

import app.mdm.queue.Logger;
import app.mdm.storage.JsonSerializable;

import org.json.JSONObject;

public class MDMInboxItem implements Serializable, JsonSerializable {
    public MDMData data;
    public Boolean unread;
    public Status status;

    public MDMInboxItem(MDMData data) {
        this.data = data;
        this.status = MDMInboxItem.Status.NEW;
        this.unread = true;
    }

    public MDMInboxItem(JSONObject json) {
        this.fromJson(json);
    }

    /**
     * Keys are read in the order data, unread, status. A missing one logs an error and leaves the
     * later fields null, so an entry without unread also has no status.
     */
    public void fromJson(JSONObject json) {
        try {
            this.data = new MDMData(json.getJSONObject("data"));
            this.unread = json.getBoolean("unread");
            this.status = MDMInboxItem.Status.fromString(json.getString("status"));
        } catch (Throwable exception) {
            Logger.logError(exception, "mdm-notification", 4);
        }
    }

    public MDMData getData() {
        return data;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Boolean isUnread() {
        return unread;
    }

    public void setUnread(Boolean unread) {
        this.unread = unread;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("data", this.data.toJson());
            json.put("unread", this.unread);
            // data and status must be non-null; otherwise the exception is logged and the object
            // is returned with only the keys written so far.
            json.put("status", this.status.toString());
        } catch (Throwable exception) {
            Logger.logError(exception, "mdm-notification", 4);
        }
        return json;
    }

    public enum Status {
        NEW("new"),
        BOOKMARK("bookmark"),
        ARCHIVED("archived");

        public String value;

        Status(String value) {
            this.value = value.toLowerCase();
        }

        /**
         * Matching is case-sensitive; null or unknown text such as Archived maps to NEW.
         */
        public static Status fromString(String value) {
            if (value == null) return NEW;
            switch(value) {
                case "bookmark": return BOOKMARK;
                case "archived": return ARCHIVED;
            }
            return NEW;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

}
