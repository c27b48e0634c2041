/*
 * Contract that lets FileStore.loadJson re-encode stored objects as JSON.
 */
package app.mdm.storage;

import org.json.JSONObject;

public interface JsonSerializable {
    JSONObject toJson();
}
