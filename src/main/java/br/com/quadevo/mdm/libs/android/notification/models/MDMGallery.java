/*
 * Describes one gallery entry (id, picture, caption, url) inside notification content and converts
 * it to and from JSON, logging errors rather than throwing them.
 */
package br.com.quadevo.mdm.libs.android.notification.models;

import java.io.Serializable;

import app.mdm.queue.Logger;
import app.mdm.storage.JsonSerializable;

import org.json.JSONObject;

public class MDMGallery implements Serializable, JsonSerializable {
    public static final long serialVersionUID = 7958420983843936394L;
    public String id;
    public String picture;
    public String caption;
    public String url;

    public MDMGallery() { }

    public MDMGallery(String id, String picture, String caption, String url) {
        this.id = id;
        this.picture = picture;
        this.caption = caption;
        this.url = url;
    }

    public MDMGallery(JSONObject json) {
        this.fromJson(json);
    }

    /**
     * All four keys are required and read in order. A missing one logs an error and leaves it and
     * the later fields unset, so a missing caption also leaves url null.
     */
    public void fromJson(JSONObject json) {
        try {
            this.id = json.getString("id");
            this.picture = json.getString("picture");
            this.caption = json.getString("caption");
            this.url = json.getString("url");
        } catch (Throwable exception) {
            Logger.logError(exception, "mdm-notification", 4);
        }
    }

    public String getCaption() {
        return caption;
    }

    public String getId() {
        return id;
    }

    public String getPicture() {
        return picture;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Null fields are dropped by org.json's put, so a partly filled entry is written partly
     * filled, but fromJson then stops at the first absent key.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", this.id);
            json.put("picture", this.picture);
            json.put("caption", this.caption);
            json.put("url", this.url);
        } catch (Throwable exception) {
            Logger.logError(exception, "mdm-notification", 4);
        }
        return json;
    }

}
