package org.fenberex.dialmyapp.company;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.fenberex.dialmyapp.app.BaseApplication;

/**
 * A company profile: name, logo and version here; the rest is read from its JSON, which the
 * manager keeps in the profile's file. Keys: "app-root", "profile-view", "profile-view-app",
 * "incoming-url", "outgoing-url", "show-ad", "phones", "emails", "addresses", "websites". Relative
 * URLs are resolved against "app-root".
 */
public class CompanyProfile {
    public final CompanyProfileManager manager;
    private final String name;
    private final String logo;
    private final long version;
    private String searchTitle;

    public CompanyProfile(CompanyProfileManager manager, String name, String logo, long version) {
        this.manager = manager;
        this.name = name;
        this.logo = logo;
        this.version = version;
    }

    /** A profile entry as the server sends it, or its "draft" when draft profiles are in use. */
    public static JSONObject pickCompanyProfileJSONToUse(BaseApplication application, JSONObject entry) {
        if (entry == null) return null;
        JSONObject draft = entry.optJSONObject("draft");
        if (draft != null && application.getPreferences().getBoolean(CompanyProfileManager.USE_DRAFT_PROFILES, false)) {
            return draft;
        }
        return entry;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo != null ? logo : getJSON().optString("logo", null);
    }

    public long getVersion() {
        return version;
    }

    public String getSearchTitle() {
        return searchTitle;
    }

    public void setSearchTitle(String searchTitle) {
        this.searchTitle = searchTitle;
    }

    /** The profile's JSON; empty when its file is missing. */
    public JSONObject getJSON() {
        JSONObject json = manager.getJSON(name);
        return json != null ? json : new JSONObject();
    }

    public String getAppRoot() {
        return getJSON().optString("app-root", null);
    }

    public String getFullUrl(String url) {
        if (url == null) return null;
        String root = getAppRoot();
        if (root == null || url.contains("://")) return url;
        try {
            return URI.create(root).resolve(url).toString();
        } catch (IllegalArgumentException e) {
            return root + url;
        }
    }

    public String getProfileView() {
        return getFullUrl(getJSON().optString("profile-view", null));
    }

    public JSONObject getProfileViewApp() {
        return getJSON().optJSONObject("profile-view-app");
    }

    public String getIncomingUrl() {
        return getFullUrl(getJSON().optString("incoming-url", null));
    }

    public boolean isShowAd() {
        return getJSON().optBoolean("show-ad", false);
    }

    public List<CompanyPhone> getPhones() {
        List<CompanyPhone> list = new ArrayList<>();
        JSONArray arr = getJSON().optJSONArray("phones");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o != null) list.add(new CompanyPhone(this, o));
        }
        return list;
    }

    public List<CompanyEmail> getEmails() {
        List<CompanyEmail> list = new ArrayList<>();
        JSONArray arr = getJSON().optJSONArray("emails");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o != null) list.add(new CompanyEmail(o));
        }
        return list;
    }

    public List<CompanyAddress> getAdresses() {
        List<CompanyAddress> list = new ArrayList<>();
        JSONArray arr = getJSON().optJSONArray("addresses");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o != null) list.add(new CompanyAddress(o));
        }
        return list;
    }

    public List<CompanyWebsite> getWebsites() {
        List<CompanyWebsite> list = new ArrayList<>();
        JSONArray arr = getJSON().optJSONArray("websites");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o != null) list.add(new CompanyWebsite(o));
        }
        return list;
    }

    @Override
    public String toString() {
        return "CompanyProfile{" + name + " v" + version + "}";
    }
}
