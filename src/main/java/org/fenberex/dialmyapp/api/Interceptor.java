package org.fenberex.dialmyapp.api;

import android.content.Intent;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What to start instead of a call to one number, optionally only in one SIM country. Stored as
 * {"intent": intent URI, "country": code}; a plain intent URI is read too.
 */
public class Interceptor {
    private final Intent intent;
    private final String countryCode;

    public Interceptor(Intent intent, String countryCode) {
        this.intent = intent;
        this.countryCode = countryCode == null || countryCode.isEmpty() ? null : countryCode;
    }

    public Intent getIntent() {
        return intent;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public static Interceptor fromString(String value) {
        String uri = value;
        String country = null;
        try {
            JSONObject json = new JSONObject(value);
            uri = json.optString("intent", null);
            country = json.optString("country", null);
        } catch (JSONException notJson) {
            // a plain intent URI
        }
        Intent intent = null;
        if (uri != null && !uri.isEmpty()) {
            try {
                intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException ignored) {
            }
        }
        return new Interceptor(intent, country);
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("intent", intent == null ? null : intent.toUri(Intent.URI_INTENT_SCHEME));
            json.put("country", countryCode);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
