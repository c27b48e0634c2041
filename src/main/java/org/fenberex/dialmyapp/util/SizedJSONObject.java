package org.fenberex.dialmyapp.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSONObject that remembers the length of the text it was read from.
 */
public class SizedJSONObject extends JSONObject {
    public final int size;

    public SizedJSONObject(String json) throws JSONException {
        super(json);
        size = json.length();
    }
}
