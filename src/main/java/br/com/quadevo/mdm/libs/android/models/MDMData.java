package br.com.quadevo.mdm.libs.android.models;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** One segmentation attribute, sent by SegmentationTransport as {key, value, encrypted}. */
public class MDMData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String key;
    private String value;
    private boolean encrypted;

    public MDMData(String key, String value, boolean encrypted) {
        this.key = key;
        this.value = value;
        this.encrypted = encrypted;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("key", key);
        json.put("value", value);
        json.put("encrypted", encrypted);
        return json;
    }
}
