package org.fenberex.dialmyapp.company;

import org.json.JSONObject;

/**
 * One url of a profile: "url" and its label "name".
 */
public class CompanyWebsite {
    private final JSONObject json;

    public CompanyWebsite(JSONObject json) {
        this.json = json;
    }

    public String getUrl() {
        return json.optString("url", null);
    }

    public String getLocalName() {
        return json.optString("name", null);
    }
}
