/*
 * Holds the profile list with an etag and exposes the list as a lazily built map.
 */
package br.com.bellalio.wifi.account.domain.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Classe que representa o perfil do usuário, uma lista de pares chave:valor.
 */
public class ProfileResponse implements Serializable {

    public List<KeyValueData> userProfile;
    public String etag;
    public Map<String, String> userProfileMap;

    public ProfileResponse() {
    }

    public String getEtag() {
        return etag;
    }

    public List<KeyValueData> getUserProfile() {
        return userProfile;
    }

    /**
     * Built from userProfile on the first call and then cached, so setUserProfile after that
     * leaves the map unchanged. A null list gives an empty map, and a duplicate key keeps the last
     * value.
     */
    public Map<String, String> getUserProfileMap() {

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

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setUserProfile(List<KeyValueData> userProfile) {
        this.userProfile = userProfile;
    }

    /**
     * Derives the etag from the list's hashCode written as a decimal string. A null list leaves
     * etag null.
     */
    public ProfileResponse(List<KeyValueData> userProfile) {
        this.userProfile = userProfile;

        if (userProfile != null) {
            this.etag = String.valueOf(userProfile.hashCode());
        }
    }

    public ProfileResponse(List<KeyValueData> userProfile, String etag) {
        this.userProfile = userProfile;
        this.etag = etag;
    }
}
