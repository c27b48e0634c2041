/*
 * Converts server text to a JSONArray: the string overload logs a parse error and returns null,
 * while the CommonHttpResponse override returns null without reading the response.
 */
package org.fenberex.dialmyapp.rest;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.fenberex.dialmyapp.app.BaseApplication;

public class JsonArrayResponseParser extends ResponseParser<JSONArray> {
    @Override
    public JSONArray parseResponseText(CommonHttpResponse response) {
        return null;
    }

		public JSONArray parseResponseText(String serverResponse) {
			try {
				return new JSONArray(serverResponse);
			} catch (JSONException e) {
				Log.e(BaseApplication.TAG, e.getMessage(), e);
				return null;
			}
		}
}
