package org.fenberex.dialmyapp.company;

import org.json.JSONObject;

/**
 * One address of a profile: "address" and its label "name".
 */
public class CompanyAddress {
    private final JSONObject json;

    public CompanyAddress(JSONObject json) {
        this.json = json;
    }

    public String getAddress() {
        return json.optString("address", null);
    }

    public String getLocalName() {
        return json.optString("name", null);
    }
}
