// Stand-in for Apache Cordova Android's CordovaArgs (not the real library): the called members only.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CordovaArgs {
    private final JSONArray baseArgs;

    public CordovaArgs(JSONArray args) {
        this.baseArgs = args;
    }

    public Object opt(int index) { return baseArgs.opt(index); }
    public String getString(int index) throws JSONException { return baseArgs.getString(index); }
    public boolean getBoolean(int index) throws JSONException { return baseArgs.getBoolean(index); }
    public String optString(int index) { return baseArgs.optString(index); }
    public boolean optBoolean(int index) { return baseArgs.optBoolean(index); }
    public int optInt(int index) { return baseArgs.optInt(index); }
    public JSONObject optJSONObject(int index) { return baseArgs.optJSONObject(index); }
    public JSONArray optJSONArray(int index) { return baseArgs.optJSONArray(index); }
}
