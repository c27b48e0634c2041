/*
 * Represents one queued HTTP request: body text, target URL, method, creation date, a priority
 * flag and an id that Md5Util.md5 computes from the body. toJson writes the date through Util's
 * colon-offset format and fromJson reads the same keys back, so the two must use matching key
 * names and date format. Both methods log failures rather than throwing.
 */
package br.com.quadevo.mdm.libs.android.core.models;

import br.com.quadevo.mdm.libs.android.core.Util;

import java.io.Serializable;
import java.util.Date;

import app.mdm.queue.Logger;
import unnamed.Md5Util;
import app.mdm.storage.JsonSerializable;

import org.json.JSONObject;

public class MDMQueueData implements Serializable, JsonSerializable {
    public static final long serialVersionUID = -555525537584680475L;
    public Date date;
    public String id;
    public String json;
    public String url;
    public String method;
    public boolean priority;

    public MDMQueueData(JSONObject json) {
        this.fromJson(json);
    }

    public MDMQueueData(Date date, String json, String url, String method, boolean priority) {
        // The id depends only on the body, so two items with the same body share an id.
        // QueueReceiver removes sent items by id, so sending one removes every item with that
        // body.
        this.id = Md5Util.md5(json);
        this.date = date;
        this.json = json;
        this.url = url;
        this.method = method;
        this.priority = priority;
    }

    public void fromJson(JSONObject json) {
        try {
            // Keys are read in order, and the first failure stops the rest. For example, a bad
            // date leaves id, json, url and method null and priority false, and the error is
            // logged.
            this.date = Util.createDateFormat().parse(json.getString("date"));
            this.id = json.getString("id");
            this.json = json.getString("json");
            this.url = json.getString("url");
            this.method = json.getString("method");
            this.priority = json.getBoolean("priority");
        } catch (Throwable t) {
            Logger.logError(t, "mdm-core", 4);
        }
    }

    public Date getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getJson() {
        return json;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPriority() {
        return priority;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setPriority(boolean priority) {
        this.priority = priority;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null date makes format throw, so the returned object is empty after logging.
            json.put("date", Util.createDateFormat().format(this.date));
            json.put("id", this.id);
            json.put("json", this.json);
            json.put("url", this.url);
            json.put("method", this.method);
            // Stored as a JSON boolean, which fromJson reads back with getBoolean.
            json.put("priority", this.priority);
        } catch (Throwable t) {
            Logger.logError(t, "mdm-core", 4);
        }
        return json;
    }

    @Override
    public String toString() {
        return String.format("MDMQueue Date: %s JSON: %s URL: %s METHOD: %s",
                this.getDate(), this.getJson(), this.getUrl(), this.getMethod());
    }
}
