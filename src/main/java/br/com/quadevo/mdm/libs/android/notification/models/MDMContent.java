/*
 * Holds the optional rich parts of a notification (web view, survey, image gallery, highlight) and
 * converts them to and from JSON. fromJson reads each part only when its key exists and hands the
 * nested object to that part's own JSON constructor. toJson writes back only the non-null parts,
 * so a round trip keeps the same set of keys. Parse and write errors are logged rather than
 * thrown.
 */
package br.com.quadevo.mdm.libs.android.notification.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.mdm.queue.Logger;
import app.mdm.storage.JsonSerializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class MDMContent implements Serializable, JsonSerializable {
    public static final long serialVersionUID = 0L;
    public MDMWebView webView;
    public MDMSurvey survey;
    public MDMGallery[] gallery;
    public MDMHighlight highlight;

    /**
     * Fields whose keys are absent stay null.
     */
    public MDMContent(JSONObject json) {
        this.fromJson(json);
    }

    public MDMContent(MDMWebView webView, MDMSurvey survey, MDMGallery[] gallery, MDMHighlight highlight) {
        this.webView = webView;
        this.survey = survey;
        this.gallery = gallery;
        this.highlight = highlight;
    }

    /**
     * Parts are read in a fixed order inside one try block. An exception, for example a key
     * holding a non-object value, logs the error and leaves that part and every later part not
     * updated, while earlier parts stay filled.
     */
    public void fromJson(JSONObject json) {
        try {
            if(json.has("webView")) {
                JSONObject jsonWebView = json.getJSONObject("webView");
                webView = new MDMWebView(jsonWebView);
            }
            if(json.has("survey")) {
                JSONObject jsonSurvey = json.getJSONObject("survey");
                survey = new MDMSurvey(jsonSurvey);
            }
            if(json.has("gallery")) {
                JSONArray jsonGallery = json.getJSONArray("gallery");
                // Items are collected in a list and then copied to an array, so an empty JSON
                // array gives a zero-length array, not null.
                List<MDMGallery> gallery = new ArrayList<>();
                for(int i = 0; i < jsonGallery.length(); i++) {
                    JSONObject jsonObject = jsonGallery.getJSONObject(i);
                    MDMGallery itemGallery = new MDMGallery(jsonObject);
                    gallery.add(itemGallery);
                }
                this.gallery = gallery.toArray(new MDMGallery[0]);
            }
            if(json.has("highlight")) {
                JSONObject jsonHighlight = json.getJSONObject("highlight");
                highlight = new MDMHighlight(jsonHighlight);
            }
        } catch (Throwable exception) {
            Logger.logError(exception, "mdm-notification", 4);
        }
    }

    public MDMGallery[] getGallery() {
        return gallery;
    }

    public MDMHighlight getHighlight() {
        return highlight;
    }

    public MDMSurvey getSurvey() {
        return survey;
    }

    public MDMWebView getWebView() {
        return webView;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if(webView != null) {
                json.put("webView", webView.toJson());
            }
            if(survey != null) {
                json.put("survey", survey.toJson());
            }
            JSONArray jsonGallery = new JSONArray();
            // A null gallery omits the key; an empty one is written as [].
            if(gallery != null) {
                for(MDMGallery itemGallery : gallery) {
                    JSONObject jsonItemGallery = itemGallery.toJson();
                    jsonGallery.put(jsonItemGallery);
                }
                json.put("gallery", jsonGallery);
            }
            if(highlight != null) {
                JSONObject jsonHighlight = highlight.toJson();
                json.put("highlight", jsonHighlight);
            }
        } catch (Throwable exception) {
            Logger.logError(exception, "mdm-notification", 4);
        }
        return json;
    }

}
