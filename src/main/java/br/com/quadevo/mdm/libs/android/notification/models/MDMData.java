/*
 * Represents one notification message: its identity, campaign and pushset tags, texts, icons,
 * optional validity window, feature list and rich content. It moves between a flat string map,
 * JSON and Java serialization. fromMap builds a fresh record with a new random id and the current
 * time, and parses features and content from JSON text held in map values. fromJson and toJson
 * restore and store the full record, dates included, through the shared Util.createDateFormat
 * formatter. Nested content is delegated to MDMContent, and parse or write errors are logged
 * rather than thrown.
 */
package br.com.quadevo.mdm.libs.android.notification.models;

import br.com.quadevo.mdm.libs.android.core.Util;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.mdm.queue.Logger;
import app.mdm.storage.JsonSerializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class MDMData implements Serializable, JsonSerializable {
    public static final long serialVersionUID = 3063546978974671125L;
    public String id;
    public Date dateTime;
    public String campaign;
    public String pushset;
    public String title;
    public String body;
    public String iconLarge;
    public IconSmall iconSmall;
    public Date dateStart;
    public Date dateEnd;
    public String[] features;
    public MDMContent content;

    public MDMData(Map<String, String> data) {
        this.fromMap(data);
    }

    /**
     * A fresh random id and the current time are assigned here rather than taken from the caller.
     */
    public MDMData(String campaign, String pushset, String title, String body, String iconLarge, IconSmall iconSmall, Date dateStart, Date dateEnd, String[] features, MDMContent content) {
        this.id = UUID.randomUUID().toString();
        this.dateTime = new Date();
        this.campaign = campaign;
        this.pushset = pushset;
        this.title = title;
        this.body = body;
        this.iconLarge = iconLarge;
        this.iconSmall = iconSmall;
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
        this.features = features;
        this.content = content;
    }

    public MDMData(JSONObject json) {
        this.fromJson(json);
    }

    /**
     * Keys are read in order inside one try block. id, dateTime, campaign, pushset, title, body,
     * iconSmall and content are required: a missing one makes getString or getJSONObject throw,
     * the error is logged, and every field after it stays unset. For example, JSON without title
     * leaves body, icons, dates, features and content null. iconLarge, dateStart, dateEnd and
     * features are optional.
     */
    public void fromJson(JSONObject json) {
        try {
            SimpleDateFormat dateFormat = Util.createDateFormat();
            this.id = json.getString("id");
            this.dateTime = dateFormat.parse(json.getString("dateTime"));
            this.campaign = json.getString("campaign");
            this.pushset = json.getString("pushset");
            this.title = json.getString("title");
            this.body = json.getString("body");
            if(json.has("iconLarge")) {
                this.iconLarge = json.getString("iconLarge");
            }
            // Text that matches no enum value falls back to DEFAULT through IconSmall.fromString.
            this.iconSmall = IconSmall.fromString(json.getString("iconSmall"));
            if(json.has("dateStart")) {
                this.dateStart = dateFormat.parse(json.getString("dateStart"));
            }
            if(json.has("dateEnd")) {
                this.dateEnd = dateFormat.parse(json.getString("dateEnd"));
            }
            if(json.has("features")) {
                JSONArray jsonFeatures = json.getJSONArray("features");
                List<String> features = new ArrayList<>();
                for(int i = 0; i < jsonFeatures.length(); i++) {
                    features.add(jsonFeatures.getString(i));
                }
                this.features = features.toArray(new String[0]);
            }
            this.content = new MDMContent(json.getJSONObject("content"));
        } catch (Throwable exception) {
            Logger.logError(exception, "mdm-notification", 4);
        }
    }

    /**
     * Unlike fromJson, the id and dateTime are generated, so parsing the same map twice yields two
     * records with different ids. Missing plain keys simply become null, and a missing iconSmall
     * becomes DEFAULT.
     */
    public void fromMap(Map<String, String> data) {
        try {
            SimpleDateFormat dateFormat = Util.createDateFormat();
            this.id = UUID.randomUUID().toString();
            this.dateTime = new Date();
            this.campaign = data.get("campaign");
            this.pushset = data.get("pushset");
            this.title = data.get("title");
            this.body = data.get("body");
            this.iconLarge = data.get("iconLarge");
            this.iconSmall = IconSmall.fromString(data.get("iconSmall"));
            if(data.containsKey("dateStart")) {
                this.dateStart = dateFormat.parse(data.get("dateStart"));
            }
            if(data.containsKey("dateEnd")) {
                this.dateEnd = dateFormat.parse(data.get("dateEnd"));
            }
            // The features value is JSON array text, for example ["push","inbox"]; malformed text
            // throws, is logged, and leaves features and content unset.
            if(data.containsKey("features")) {
                JSONArray jsonFeatures = new JSONArray(data.get("features"));
                List<String> features = new ArrayList<>();
                for(int i = 0; i < jsonFeatures.length(); i++) {
                    features.add(jsonFeatures.getString(i));
                }
                this.features = features.toArray(new String[0]);
            }
            // content is required and must be JSON object text; if parsing throws, the error is
            // logged and content stays null.
            this.content = new MDMContent(new JSONObject(data.get("content")));
        } catch (Throwable exception) {
            Logger.logError(exception, "mdm-notification", 4);
        }
    }

    public String getBody() {
        return body;
    }

    public String getCampaign() {
        return campaign;
    }

    public MDMContent getContent() {
        return content;
    }

    public Date getDateEnd() {
        return dateEnd;
    }

    public Date getDateStart() {
        return dateStart;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public String[] getFeatures() {
        return features;
    }

    public String getIconLarge() {
        return iconLarge;
    }

    public IconSmall getIconSmall() {
        return iconSmall;
    }

    public String getId() {
        return id;
    }

    public String getPushset() {
        return pushset;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Matching ignores case on both sides. With features {"PUSH","Inbox"},
     * hasFeature(Feature.INBOX) lowers them to push and inbox, finds inbox and returns true. A
     * null features array returns false.
     */
    public Boolean hasFeature(Feature feature) {
        List<String> features = new ArrayList<>();
        if(this.features != null) {
            for(String feat : this.features) {
                features.add(feat.toLowerCase());
            }
            return features.contains(feature.toString().toLowerCase());
        }
        return false;
    }

    /**
     * dateTime, iconSmall and content must be non-null; otherwise the exception is logged and the
     * returned object holds only the keys written before it. A null iconLarge leaves its key out,
     * since org.json drops a null value on put, and fromJson treats that key as optional.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            SimpleDateFormat dateFormat = Util.createDateFormat();
            json.put("id", this.id);
            json.put("dateTime", dateFormat.format(this.dateTime));
            json.put("campaign", this.campaign);
            json.put("pushset", this.pushset);
            json.put("title", this.title);
            json.put("body", this.body);
            json.put("iconLarge", this.iconLarge);
            json.put("iconSmall", this.iconSmall.toString());
            if(this.dateStart != null) {
                json.put("dateStart", dateFormat.format(this.dateStart));
            }
            if(this.dateEnd != null) {
                json.put("dateEnd", dateFormat.format(this.dateEnd));
            }
            // Features are written only when the array is non-null, so a record without them reads
            // back with features null.
            JSONArray jsonFeatures = new JSONArray();
            if(this.features != null) {
                for(String feature : this.features) {
                    jsonFeatures.put(feature);
                }
                json.put("features", jsonFeatures);
            }
            json.put("content", this.content.toJson());
        } catch (Throwable exception) {
            Logger.logError(exception, "mdm-notification", 4);
        }
        return json;
    }

    /**
     * Small icon choice, stored and serialized as its lower-case value.
     */
    public enum IconSmall {
        DEFAULT("default"),
        APP("app");

        public String value;

        IconSmall(String value) {
            this.value = value.toLowerCase();
        }

        /**
         * Matching is exact and case-sensitive: only app maps to APP, while null, App or any other
         * text gives DEFAULT.
         */
        public static IconSmall fromString(String value) {
            if (value == null) return DEFAULT;
            switch(value) {
                case "app": return APP;
            }
            return DEFAULT;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * hasFeature compares stored features against toString, which is the lower-case value.
     */
    public enum Feature {
        PUSH("push"),
        INBOX("inbox"),
        INAPP("inapp");

        public String value;

        Feature(String value) {
            this.value = value.toLowerCase();
        }

        /**
         * Exact, case-sensitive matching; null or unknown text such as Inbox falls back to PUSH.
         */
        public static Feature fromString(String value) {
            if (value == null) return PUSH;
            switch(value) {
                case "inbox": return INBOX;
                case "inapp": return INAPP;
            }
            return PUSH;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

}
