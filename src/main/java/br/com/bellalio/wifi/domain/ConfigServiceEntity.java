/*
 * Endpoint settings for one named service, with getters that fall back to a default the caller
 * supplies.
 */
package br.com.bellalio.wifi.domain;

public class ConfigServiceEntity {
    public String name;
    public String url;
    public String accessToken;

    public static final String ACCOUNT_SERVICE = "ACCOUNT_SERVICE";
    public static final String ARTEMIS_SERVICE = "ARTEMIS_SERVICE";
    public static final String MAPS_SERVICE = "MAPS_SERVICE";

    public ConfigServiceEntity() {

    }

    public ConfigServiceEntity(String url) {
        this.url = url;
    }

    /**
     * Returns defaultValue when url is null or empty; getAccessToken follows the same rule.
     */
    public String getUrl(String defaultValue) {
        return (url != null && !url.isEmpty()) ? url : defaultValue;
    }

    public String getAccessToken(String defaultValue) {
        return (accessToken != null && !accessToken.isEmpty()) ? accessToken : defaultValue;
    }

    /**
     * Exact, case-sensitive match; returns false if either tag or name is null.
     */
    public boolean isDesiredConfig(String tag) {
        return (tag != null && name != null && tag.equals(name)) ? true : false;
    }
}
