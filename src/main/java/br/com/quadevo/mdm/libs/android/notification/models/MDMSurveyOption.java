/*
 * A survey option made of an id and a description, read from and written to JSONObject. MDMSurvey
 * builds one for each element of its "options" array.
 */
package br.com.quadevo.mdm.libs.android.notification.models;

import java.io.Serializable;

import app.mdm.queue.Logger;
import app.mdm.storage.JsonSerializable;

import org.json.JSONObject;

public class MDMSurveyOption implements Serializable, JsonSerializable
{
    public String id;
    public String description;

    public MDMSurveyOption(JSONObject json)
    {
        this.fromJson(json);
    }

    public void fromJson(JSONObject json)
    {
        try
        {
            // id is read first, so a missing id also leaves description unread. The error is
            // logged, and the partly filled option is still returned to the caller.
            this.id = json.getString("id");
            this.description = json.getString("description");
        }
        catch(Throwable e)
        {
            Logger.logError(e, "mdm-notification", 4);
        }
    }

    public String getDescription()
    {
        return description;
    }

    public String getId()
    {
        return id;
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = new JSONObject();

        try
        {
            json.put("id", this.id);
            json.put("description", this.description);
        }
        catch(Throwable e)
        {
            Logger.logError(e, "mdm-notification", 4);
        }

        return json;
    }

    /**
     * Leaves id null, so toJson writes only the description, because org.json drops keys whose
     * value is null.
     */
    public MDMSurveyOption(String description)
    {
        this.description = description;
    }
}
