// Stand-in for Apache Cordova Android's PluginResult (not the real library): the called members only.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginResult {
    public enum Status { NO_RESULT, OK, ERROR, JSON_EXCEPTION, INVALID_ACTION }

    private final Status status;
    private final Object message;
    private boolean keepCallback;

    public PluginResult(Status status) { this(status, (Object) null); }
    public PluginResult(Status status, String message) { this(status, (Object) message); }
    public PluginResult(Status status, JSONObject message) { this(status, (Object) message); }
    public PluginResult(Status status, JSONArray message) { this(status, (Object) message); }
    public PluginResult(Status status, int message) { this(status, (Object) message); }
    public PluginResult(Status status, boolean message) { this(status, (Object) message); }

    private PluginResult(Status status, Object message) {
        this.status = status;
        this.message = message;
    }

    public void setKeepCallback(boolean b) { keepCallback = b; }
    public boolean getKeepCallback() { return keepCallback; }
    public Status getStatus() { return status; }
    public Object getMessage() { return message; }
}
