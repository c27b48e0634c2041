/*
 * Parses the reply text into a JSONObject and rethrows JSONException, so malformed JSON reaches
 * the caller as an exception, not as null.
 */
package org.fenberex.dialmyapp.rest;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseParser extends AbstractStringResponseParser<JSONObject> {
    @Override
    public JSONObject parseResponseText(String serverResponse) throws JSONException {
        try {
            JSONObject obj = new JSONObject(serverResponse);
            return obj;
        } catch (JSONException e) {
            throw e;
        }
    }
}
