/*
 * A survey message holding a title, body, up to three button labels, an answer type and options.
 * It converts to and from JSONObject and can be Java-serialized. fromJson reads required and
 * optional keys and builds each option through MDMSurveyOption. toJson writes the same keys back
 * and omits any button or option list that is null, so optional keys absent on input stay absent
 * on output. The nested AnswerType maps the "type" string to an enum and back.
 */
package br.com.quadevo.mdm.libs.android.notification.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.mdm.queue.Logger;
import app.mdm.storage.JsonSerializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class MDMSurvey implements Serializable, JsonSerializable
{
    public String title;
    public String body;
    public String buttonPositive;
    public String buttonNegative;
    public String buttonNeutral;
    public MDMSurvey.AnswerType answerType;
    public MDMSurveyOption[] surveyOptions;

    public MDMSurvey(JSONObject json)
    {
        this.fromJson(json);
    }

    public void fromJson(JSONObject json)
    {
        try
        {
            // title, body and type are read with getString, which throws when the key is missing.
            // The throw skips every later line, so fields already read keep their new values and
            // the rest stay unassigned. For example, JSON without "body" gives a new survey with a
            // title and every other field null.
            this.title = json.getString("title");
            this.body = json.getString("body");

            // Button labels are optional; a missing key leaves the field as it was.
            if(json.has("buttonPositive"))
                this.buttonPositive = json.getString("buttonPositive");

            if(json.has("buttonNegative"))
                this.buttonNegative = json.getString("buttonNegative");

            if(json.has("buttonNeutral"))
                this.buttonNeutral = json.getString("buttonNeutral");

            // A missing "type" throws here, which leaves answerType and the options unread.
            this.answerType = MDMSurvey.AnswerType.fromString(json.getString("type"));

            if(json.has("options"))
            {
                // Options are collected in a list and copied into the array only after the loop.
                // If an element is not a JSON object, getJSONObject throws and surveyOptions is
                // not assigned. An element missing its own keys is still added, because
                // MDMSurveyOption logs that error itself.
                JSONArray surveyOptionsJson = json.getJSONArray("options");
                List<MDMSurveyOption> options = new ArrayList<>();

                for(int i = 0; i < surveyOptionsJson.length(); i++)
                {
                    JSONObject optionJson = surveyOptionsJson.getJSONObject(i);

                    options.add(new MDMSurveyOption(optionJson));
                }

                this.surveyOptions = options.toArray(new MDMSurveyOption[0]);
            }
        }
        catch(Throwable t)
        {
            // Parse errors are logged here and not rethrown to the constructor's caller.
            Logger.logError(t, "mdm-notification", 4);
        }
    }

    public MDMSurvey.AnswerType getAnswerType()
    {
        return answerType;
    }

    public String getBody()
    {
        return body;
    }

    public String getButtonNegative()
    {
        return buttonNegative;
    }

    public String getButtonNeutral()
    {
        return buttonNeutral;
    }

    public String getButtonPositive()
    {
        return buttonPositive;
    }

    public MDMSurveyOption[] getSurveyOptions()
    {
        return surveyOptions;
    }

    public String getTitle()
    {
        return title;
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = new JSONObject();

        try
        {
            // org.json removes a key whose value is put as null, so a null title or body is left
            // out of the output.
            json.put("title", this.title);
            json.put("body", this.body);

            if(this.buttonPositive != null)
                json.put("buttonPositive", this.buttonPositive);

            if(this.buttonNegative != null)
                json.put("buttonNegative", this.buttonNegative);

            if(this.buttonNeutral != null)
                json.put("buttonNeutral", this.buttonNeutral);

            // If answerType is null, this line throws. The catch logs it, and the returned object
            // holds only the keys put before this point, with no type or options.
            json.put("type", this.answerType.toString());

            JSONArray surveyOptionsJson = new JSONArray();

            // A null array writes no "options" key, while an empty array writes an empty list.
            if(this.surveyOptions != null)
            {
                for(MDMSurveyOption option : this.surveyOptions)
                {
                    surveyOptionsJson.put(option.toJson());
                }

                json.put("options", surveyOptionsJson);
            }
        }
        catch(Throwable t)
        {
            Logger.logError(t, "mdm-notification", 4);
        }

        return json;
    }

    /**
     * The given array is stored as is, not copied, so later changes to it show through
     * getSurveyOptions and toJson.
     */
    public MDMSurvey(String title, String body, String buttonPositive, String buttonNegative, String buttonNeutral,
                     MDMSurvey.AnswerType answerType, MDMSurveyOption[] surveyOptions)
    {
        this.title = title;
        this.body = body;
        this.buttonPositive = buttonPositive;
        this.buttonNegative = buttonNegative;
        this.buttonNeutral = buttonNeutral;
        this.answerType = answerType;
        this.surveyOptions = surveyOptions;
    }

    public enum AnswerType
    {
        SINGLE("single"),
        MULTIPLE("multiple"),
        TEXT("text");

        public String value;

        AnswerType(String value)
        {
            // value stays equal to the lowercase strings fromString matches, so toString and
            // fromString round-trip each constant.
            this.value = value.toLowerCase();
        }

        public static AnswerType fromString(String value)
        {
            // null and any unmatched string fall back to TEXT. Matching is case sensitive, so
            // "Single" also yields TEXT.
            if(value == null) return TEXT;

            switch(value)
            {
                case "single":
                    return SINGLE;
                case "multiple":
                    return MULTIPLE;
                default:
                    return TEXT;
            }
        }

        @Override
        public String toString()
        {
            return this.value;
        }
    }
}
