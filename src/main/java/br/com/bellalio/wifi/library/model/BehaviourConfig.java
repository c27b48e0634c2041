package br.com.bellalio.wifi.library.model;

import java.io.Serializable;
import java.util.List;

/**
 * One configured network of the downloaded configuration ("networks"), read by JsonBehaviour: the
 * SSIDs (list or regex), the login realm, the portal and logoff URLs and the per-user-type realms.
 */
public class BehaviourConfig implements Serializable {
    public String name;
    public List<String> ssids;
    public String regex;
    public boolean isEAP;
    public String prefix = "";
    public String suffix = "";
    public String sponsoredPrefix;
    public String sponsoredSuffix;
    public int followRedirectsLimit;
    public String logoffUrl;
    public String portalUrl;
    public List<String> createProfiles;
    public boolean priority;
    public boolean fonFix;
    public boolean devUserAgent;
    public List<UserTypeRealm> userRealms;

    /**
     * The realm configured for the stored user type, or null when the network has none for it.
     */
    public UserTypeRealm getUserRealm(String userType) {
        if (userRealms != null && userType != null) {
            for (UserTypeRealm realm : userRealms) {
                if (userType.equalsIgnoreCase(realm.type)) {
                    return realm;
                }
            }
        }
        return null;
    }
}
