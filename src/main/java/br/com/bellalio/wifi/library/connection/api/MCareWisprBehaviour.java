/*
 * Serializable base type that holds a user's credentials and the hotspot configuration used to
 * authenticate. Subclasses supply the SSID rules through isOwnSsid and isEapSimSsid. Most members
 * are plain fields with getters and setters. getAuthUser and getConnectionCheck derive their
 * values from several fields at once. context is transient, so a deserialized instance has no
 * Context until one is assigned again.
 */
package br.com.bellalio.wifi.library.connection.api;

import android.content.Context;

import br.com.bellalio.wifi.library.model.UserTypeRealm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import wifi.credentials.WifiCredentials;
import app.wifi.wispr.WisprAuthResult;

/**
 * Abstract base class for any behaviour, which represents a particular set of WiFi networks
 * tied to a registered user.
 * <p/>
 * Apart from the credentials, it contains the configuration used by a behaviour.
 */
public abstract class MCareWisprBehaviour implements Serializable {

    /**
     * A fixed serialVersionUID lets serialized instances keep loading after fields change, as long
     * as this value stays the same.
     */
    public static final long serialVersionUID = -3320471239757548709L;

    public enum AuthenticationType {
        SMS("sms"), BASIC_LOGIN_ENDPOINT("password"), FACEBOOK("facebook"), CHANGED_TOKEN("changed");

        /**
         * Filled from values() in the static block below. lookupById("sms") returns SMS, while an
         * id not in the enum, such as "email", returns null.
         */
        public static final Map<String, AuthenticationType> valuesById = new HashMap<String, AuthenticationType>();

        static {
            for (AuthenticationType item : AuthenticationType.values()) {
                valuesById.put(item.getId(), item);
            }
        }

        public final String id;

        private AuthenticationType(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public static AuthenticationType lookupById(String id) {
            return valuesById.get(id);
        }

    }

    /**
     * Not serialized, so it is null after deserialization.
     */
    public transient Context context;
    public String username;
    public String password;
    public String realmPrefix;
    public String realmSuffix;
    public String urlConnectTest;
    public PortalUrl portalUrl;
    /**
     * URL a ser chamada para deslogar
     */
    public String logoffUrl;
    public AuthenticationType authenticationType;
    public ConnectionCheck connectionCheck;
    public boolean sendAuthTypeInWisprAuth = false;
    public String sponsoredRealmSuffix;
    public String sponsoredRealmPrefix;
    /**
     * The default of 1 makes isFollowRedirects false. A limit of 2 or more turns redirect
     * following on.
     */
    public int followRedirectsLimit = 1;
    public String deviceId;
    public String advertisingId;
    public boolean sendDevUserAgent = false;
    public boolean fonFix;
    public boolean isPriority;

    /**
     * Starts as an empty list so getKnownHosts can copy it without a prior setter call. Setting it
     * to null makes that copy throw NullPointerException.
     */
    public List<String> knownHosts = new ArrayList<>();
    public List<String> createProfiles;
    public UserTypeRealm userTypeRealm;

    /**
     * This and the next two constructors delegate to the full constructor and leave the arguments
     * they don't take as null.
     */
    public MCareWisprBehaviour(Context context, String username, String password) {
        this(context, username, password, null, null, null);
    }

    public MCareWisprBehaviour(Context context, String username, String password, AuthenticationType authenticationType) {
        this(context, username, password, authenticationType, null, null);
    }

    public MCareWisprBehaviour(Context context, String username, String password, String urlConnectTest) {
        this(context, username, password, null, urlConnectTest, null);
    }

    public MCareWisprBehaviour(Context context, String username, String password, AuthenticationType authenticationType, String urlConnectTest, ConnectionCheck connectionCheck) {
        super();
        this.context = context;
        this.username = username;
        this.password = password;
        this.urlConnectTest = urlConnectTest;
        this.authenticationType = authenticationType;
        this.connectionCheck = connectionCheck;
    }

    /**
     * Passes the runtime subclass from getClass(), not this base class, when reading the stored
     * credentials. Every other field keeps its default.
     */
    public MCareWisprBehaviour(Context context) {
        this.context = context;
        this.username = WifiCredentials.getUsername(context, getClass());
        this.password = WifiCredentials.getPassword(context, getClass());
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    /**
     * @return the login: the user resolved by its realm type, or with the realm prefix and suffix when set
     */
    public String getAuthUser() {
        String user = username;
        if (user != null && user.trim().length() > 0) {
            if (userTypeRealm != null) {
                return userTypeRealm.getLogin(user);
            } else {
                if (realmPrefix != null && realmPrefix.trim().length() > 0) {
                    user = realmPrefix + "/" + user;
                }

                if (realmSuffix != null && realmSuffix.trim().length() > 0) {
                    user = user + "@" + realmSuffix;
                }
            }
        }
        return user;
    }

    public AuthenticationType getAuthenticationType() {
        return authenticationType;
    }

    /**
     * @return the connection check for this instance. If no connection has been set, returns
     * a ConnectionCheck based on the urlConnectTest attribute.
     */
    public ConnectionCheck getConnectionCheck() {
        if (connectionCheck != null) {
            return connectionCheck;
        } else {
            // Built anew on each call from urlConnectTest, with the single-argument
            // ConnectionCheck defaults of code 200 and body "CONNECTED".
            return new ConnectionCheck(this.urlConnectTest);
        }
    }

    public Context getContext() {
        return context;
    }

    public List<String> getCreateProfiles() {
        return createProfiles;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getFollowRedirectsLimit() {
        return followRedirectsLimit;
    }

    public List<String> getKnownHosts() {
        // Returns a copy, so changes the caller makes to the returned list don't change
        // knownHosts.
        return new CopyOnWriteArrayList<String>(knownHosts);
    }

    public String getLogoffUrl() {
        return logoffUrl;
    }

    public String getPassword() {
        return password;
    }

    public PortalUrl getPortalUrl() {
        return this.portalUrl;
    }

    public String getRealmPrefix() {
        return realmPrefix;
    }

    public String getRealmSuffix() {
        return realmSuffix;
    }

    public String getSponsoredRealmPrefix() {
        return sponsoredRealmPrefix;
    }

    public String getSponsoredRealmSuffix() {
        return sponsoredRealmSuffix;
    }

    public String getUrlConnectTest() {
        return urlConnectTest;
    }

    public String getUsername() {
        return username;
    }

    /**
     * @return if credentials exist for this behaviour
     */
    public boolean hasCredentials() {
        // Values that are only whitespace count as missing, so "  " as the password returns false.
        return username != null && username.trim().length() > 0 && password != null && password.trim().length() > 0;
    }

    public boolean hasFonFix() {
        return fonFix;
    }

    public boolean isFollowRedirects() {
        // Strictly greater than 1, so the default limit of 1 means no redirect following.
        return followRedirectsLimit > 1;
    }

    public boolean isPriority() {
        return isPriority;
    }

    public boolean isSendingAuthTypeInWisprAuth() {
        return sendAuthTypeInWisprAuth;
    }

    public boolean isSendingDevUserAgent() {
        return sendDevUserAgent;
    }

    public boolean isSponsoredRealm() {
        // Depends only on userTypeRealm. The sponsoredRealmPrefix and sponsoredRealmSuffix fields
        // play no part in this check.
        return userTypeRealm != null && userTypeRealm.isSponsored();
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public void setAuthenticationType(AuthenticationType authenticationType) {
        this.authenticationType = authenticationType;
    }

    public void setConnectionCheck(ConnectionCheck connectionCheck) {
        this.connectionCheck = connectionCheck;
    }

    public void setCreateProfiles(List<String> createProfiles) {
        this.createProfiles = createProfiles;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFollowRedirectsLimit(int followRedirectsLimit) {
        this.followRedirectsLimit = followRedirectsLimit;
    }

    public void setFonFix(boolean fonFix) {
        this.fonFix = fonFix;
    }

    public void setIsPriority(boolean isPriority) {
        this.isPriority = isPriority;
    }

    public void setKnownHosts(List<String> knownHosts) {
        this.knownHosts = knownHosts;
    }

    public void setLogoffUrl(String logoffUrl) {
        this.logoffUrl = logoffUrl;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPortalUrl(String urlTemplate) {
        // Wraps the template in a PortalUrl. Its getUrl(Context) later replaces "{ipaddress}" with
        // the device's WiFi address, or returns null when no address is available.
        this.portalUrl = new PortalUrl(urlTemplate);
    }

    public void setRealmPrefix(String realmPrefix) {
        this.realmPrefix = realmPrefix;
    }

    public void setRealmSuffix(String realmSuffix) {
        this.realmSuffix = realmSuffix;
    }

    public void setSendAuthTypeInWisprAuth(boolean sendAuthTypeInWisprAuth) {
        this.sendAuthTypeInWisprAuth = sendAuthTypeInWisprAuth;
    }

    public void setSendDevUserAgent(boolean send) {
        this.sendDevUserAgent = send;
    }

    public void setSponsoredRealmPrefix(String sponsoredRealmPrefix) {
        this.sponsoredRealmPrefix = sponsoredRealmPrefix;
    }

    public void setSponsoredRealmSuffix(String sponsoredRealmSuffix) {
        this.sponsoredRealmSuffix = sponsoredRealmSuffix;
    }

    public void setUrlConnectTest(String urlConnectTest) {
        this.urlConnectTest = urlConnectTest;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns true if the behaviour is EAP-SIM responsible for that SSID.
     *
     * @param ssid one of the available SSIDs
     * @return true if this behaviour handles such network through EAP-SIM
     */
    public abstract boolean isEapSimSsid(String ssid);

    /**
     * Verifies whether a certain SSID is owned by this instance or not. The application developer
     * has to provide such information on the child class.
     *
     * @param ssid one of the available SSIDs
     * @return true if this behaviour owns this hotspot
     */
    public abstract boolean isOwnSsid(String ssid);

    /**
     * The base version returns null. It pairs with shouldAuthenticateWithoutWispr, which returns
     * false here.
     */
    public WisprAuthResult authenticateWithoutWispr(Context context) {
        return null;
    }

    /**
     * Verifies whether it should authenticate without WISPr. The default is false.
     *
     * @return true if it should authenticate without WISPr
     */
    public boolean shouldAuthenticateWithoutWispr() {
        return false;
    }

}
