/*
 * Authentication info that round-trips through Gson: fromString parses JSON text and toString
 * writes the object back, so it can be kept or passed as a string. The profile list is also
 * exposed as a lazily built map.
 */
package br.com.bellalio.wifi.account.domain.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthInfoResponse implements Serializable {

    public static AuthInfoResponse fromString(String input) {
        return new Gson().fromJson(input, AuthInfoResponse.class);
    }

    public String msisdn;
    public String channel;
    public String accessToken;
    public List<KeyValueData> userProfile;
    /**
     * Filled in by getUserProfileMap. Because it is a plain field, toString includes it once it
     * has been built.
     */
    public Map<String, String> userProfileMap;
    public String appVersionId;
    public AuthInfoSponsoring sponsoring;
    public boolean sponsoredUser = false;

    public List<KeyValueData> getUserProfile() {
        return userProfile;
    }

    public Map<String, String> getUserProfileMap() {

        // Built once from userProfile and cached. A null list gives an empty map, and a later
        // duplicate key overwrites an earlier one.
        if (userProfileMap == null) {
            userProfileMap = new HashMap<>();

            if (userProfile != null) {
                for (KeyValueData k : userProfile) {
                    userProfileMap.put(k.getKey(), k.getValue());
                }
            }
        }

        return userProfileMap;
    }

    public boolean isSponsoredUser() {
        return sponsoredUser;
    }

    public void setSponsoredUser(boolean sponsoredUser) {
        this.sponsoredUser = sponsoredUser;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
