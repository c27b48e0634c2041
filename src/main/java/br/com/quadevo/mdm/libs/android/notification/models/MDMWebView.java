/*
 * A title and URL pair for a web page. It converts to and from JSONObject and travels between
 * Android components as a Serializable intent extra.
 */
package br.com.quadevo.mdm.libs.android.notification.models;

import java.io.Serializable;

import app.mdm.queue.Logger;
import app.mdm.storage.JsonSerializable;

import org.json.JSONObject;

public class MDMWebView implements Serializable, JsonSerializable
{
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class, instead of relying on a computed value.
     */
    public static final long serialVersionUID = -3827985674675266831L;
    public String title;
    public String url;

    public MDMWebView(JSONObject json)
    {
        this.fromJson(json);
    }

    public MDMWebView(String title, String url)
    {
        this.title = title;
        this.url = url;
    }

    public void fromJson(JSONObject json)
    {
        try
        {
            // title is read before url, so a missing title also leaves url unread. The error is
            // logged rather than thrown.
            this.title = json.getString("title");
            this.url = json.getString("url");
        }
        catch(Throwable e)
        {
            Logger.logError(e, "mdm-notification", 4);
        }
    }

    public String getTitle()
    {
        return title;
    }

    public String getUrl()
    {
        return url;
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = new JSONObject();

        try
        {
            json.put("title", this.title);
            json.put("url", this.url);
        }
        catch(Throwable e)
        {
            Logger.logError(e, "mdm-notification", 4);
        }

        return json;
    }
}
