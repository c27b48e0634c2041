package org.fenberex.dialmyapp.company;

import org.json.JSONObject;

/**
 * One email of a profile: "email" and its label "name".
 */
public class CompanyEmail {
    private final JSONObject json;

    public CompanyEmail(JSONObject json) {
        this.json = json;
    }

    public String getEmail() {
        return json.optString("email", null);
    }

    public String getLocalName() {
        return json.optString("name", null);
    }
}
