package org.fenberex.dialmyapp.company;

import org.json.JSONObject;

/**
 * One number of a profile and what to do on its calls. Keys: "phone", "display-phone", "name",
 * "outgoing-url", "incoming-url", "outgoing-after-finish-url" (each falls back to the profile's),
 * "hangup", "show-after-finish", "max-time-show-profile-after-finish", "silent-mode",
 * "silent-mode-duration-round-period", "sms-sender", "dont-store".
 */
public class CompanyPhone {
    public final CompanyProfile companyProfile;
    private final JSONObject json;

    public CompanyPhone(CompanyProfile companyProfile, JSONObject json) {
        this.companyProfile = companyProfile;
        this.json = json;
    }

    public JSONObject getJSON() {
        return json;
    }

    public String getPhone() {
        return json.optString("phone", null);
    }

    public String getDisplayPhone() {
        return json.optString("display-phone", getPhone());
    }

    public String getLocalName() {
        return json.optString("name", null);
    }

    private String url(String key) {
        String url = json.optString(key, null);
        if (url == null) url = companyProfile.getJSON().optString(key, null);
        return companyProfile.getFullUrl(url);
    }

    public String getOutgoingUrl() {
        String url = url("outgoing-url");
        return url != null ? url : companyProfile.getProfileView();
    }

    public String getIncomingUrl() {
        return url("incoming-url");
    }

    public String getOutgoingAfterFinishUrl() {
        return url("outgoing-after-finish-url");
    }

    public boolean isHangup() {
        return json.optBoolean("hangup", false);
    }

    public boolean isShowAfterFinish() {
        return json.optBoolean("show-after-finish", false);
    }

    public long getMaxTimeShowProfileAfterFinish() {
        return json.optLong("max-time-show-profile-after-finish", 0);
    }

    public boolean isSilentMode() {
        return json.optBoolean("silent-mode", false);
    }

    public long getSilentModeDurationRoundPeriod() {
        return json.optLong("silent-mode-duration-round-period", 0);
    }

    public boolean isSmsSender() {
        return json.optBoolean("sms-sender", false);
    }

    public boolean isDontStore() {
        return json.optBoolean("dont-store", false);
    }
}
