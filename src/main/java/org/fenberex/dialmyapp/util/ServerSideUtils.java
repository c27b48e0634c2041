package org.fenberex.dialmyapp.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bodies of the messages the SDK sends its back end.
 */
public class ServerSideUtils {
    public static JSONObject getJSONObjectForContactDeleted(String profileId) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", "contact_deleted");
            json.put("profile", profileId);
            json.put("time", System.currentTimeMillis());
        } catch (JSONException ignored) {
        }
        return json;
    }
}
