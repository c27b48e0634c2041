/*
 * Exposes a profile JSON object as a CompanyProfile; "version" in the JSON wins over the version
 * argument, which is used only when that field is absent or non-numeric.
 */
package org.fenberex.dialmyapp.company;

import org.json.JSONObject;

public class UpdatedCompanyProfile extends CompanyProfile {
    public final JSONObject jsonObject;

    public UpdatedCompanyProfile(CompanyProfileManager mgr, JSONObject jo, long version) {
        super(mgr, jo.optString("profile", null), jo.optString("logo", null), jo.optLong("version", version));
        jsonObject = jo;
    }

    @Override
    public JSONObject getJSON() {
        return jsonObject;
    }
}
