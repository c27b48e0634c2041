/*
 * Builds a login behaviour from a BehaviourConfig. Every constructor ends in initialize, which
 * copies the realm, redirect limit, logoff and portal URLs, profiles, priority and user-agent flag
 * into the superclass setters. It also copies the advertising id, device id and accepted login
 * URLs from app singletons. SSID matching reads the same config: isOwnSsid tries the regex and
 * then the ssids list, and isEapSimSsid consults the list only when the config is marked EAP.
 */
package br.com.bellalio.wifi.behaviour;

import android.content.Context;

import app.core.AdIdManager;
import app.core.ConfigWrapper;
import app.core.ConnectionNavigator;
import app.core.DeviceInfo;
import br.com.bellalio.wifi.domain.ConfigConnectionCheck;
import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.library.model.BehaviourConfig;
import br.com.bellalio.wifi.library.model.UserTypeRealm;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import mubi.logging.LogHelper;

public class JsonBehaviour extends MCareWisprBehaviour {

    /**
     * Kept after construction because both SSID checks read its regex, ssids and isEAP fields.
     */
    public BehaviourConfig mBehaviourConfig;
    public final static String TAG = "JsonBehaviour";

    /**
     * Chains with a null authentication type, so initialize takes the regular prefix and suffix.
     */
    public JsonBehaviour(Context context, BehaviourConfig behaviourConfig, String username, String password, String userAgent, ConfigConnectionCheck networkCheck, UserTypeRealm userTypeRealm) {
        this(context, behaviourConfig, username, password, null, userAgent, networkCheck, userTypeRealm);


    }

    /**
     * mBehaviourConfig must be assigned before initialize runs, because initialize dereferences it
     * at once.
     */
    public JsonBehaviour(Context context, BehaviourConfig behaviourConfig, String username, String password, MCareWisprBehaviour.AuthenticationType authenticationType,String userAgent, ConfigConnectionCheck networkCheck, UserTypeRealm userTypeRealm) {
        super(context, username, password, authenticationType, userAgent, networkCheck);
        this.userTypeRealm = userTypeRealm;
        this.mBehaviourConfig = behaviourConfig;
        this.initialize(context);
    }

    public JsonBehaviour(Context context, BehaviourConfig behaviourConfig, String username, String password, MCareWisprBehaviour.AuthenticationType authenticationType) {
        super(context, username, password, authenticationType);
        this.mBehaviourConfig = behaviourConfig;
        this.initialize(context);
    }

    /**
     * Resolves to the seven-argument constructor with null userAgent, networkCheck and
     * userTypeRealm, and through it to a null authentication type.
     */
    public JsonBehaviour(Context context, BehaviourConfig behaviourConfig, String username, String password) {

        this(context, behaviourConfig, username, password, null, null, null);

    }


    private void initialize(Context context) {

        ConfigWrapper configWrapper = ConfigWrapper.getInstance();

        String prefix;
        String suffix;
        boolean sponsoredDevUserAgent = false;

        // Only a Facebook login with a sponsored prefix or suffix configured uses the sponsored
        // realm; every other case, including a null type, uses the regular prefix and suffix.
        if (null != authenticationType) {
            if (authenticationType.equals(MCareWisprBehaviour.AuthenticationType.FACEBOOK)) {
            	
                // Sponsored (Facebook) logins use their own realm when one is configured
                if(mBehaviourConfig.sponsoredPrefix != null || mBehaviourConfig.sponsoredSuffix != null){
                    // Either sponsored value may be null when only the other is configured.
                    // Slashes and at signs are removed, so "guest/" becomes guest and "@partner"
                    // becomes partner.
                    prefix = (mBehaviourConfig.sponsoredPrefix != null) ? mBehaviourConfig.sponsoredPrefix.replace("/", "") : null;
                    suffix = (mBehaviourConfig.sponsoredSuffix != null) ? mBehaviourConfig.sponsoredSuffix.replace("@", "") : null;
                    
                    // setSendDevUserAgent is called again at the end of this method, which keeps
                    // it enabled for this sponsored path.
                    setSendAuthTypeInWisprAuth(true);
                    setSendDevUserAgent(true);
                    sponsoredDevUserAgent = true;
                    
                } else {
                    prefix = mBehaviourConfig.prefix.replace("/", "");
                    suffix = mBehaviourConfig.suffix.replace("@", "");
                }

            } else {
                prefix = mBehaviourConfig.prefix.replace("/", "");
                suffix = mBehaviourConfig.suffix.replace("@", "");
            }
        } else {
            prefix = mBehaviourConfig.prefix.replace("/", "");
            suffix = mBehaviourConfig.suffix.replace("@", "");
        }

        int followRedirectsLimit = mBehaviourConfig.followRedirectsLimit;

        String logoffUrl = mBehaviourConfig.logoffUrl;

        List<String> createProfiles = mBehaviourConfig.createProfiles;

        boolean priority = mBehaviourConfig.priority;

        // Setters are skipped for blank values, so the superclass keeps whatever it already holds
        // for that field.
        if (!ConnectionNavigator.isBlank(prefix)) {
            this.setRealmPrefix(prefix);
        }

        if (!ConnectionNavigator.isBlank(suffix)) {
            this.setRealmSuffix(suffix);
        }

        if (!ConnectionNavigator.isBlank(logoffUrl)) {
            this.setLogoffUrl(logoffUrl);
        }

        // A limit of 0 becomes 1; any other value, negative included, is passed unchanged.
        if (followRedirectsLimit == 0) {
            this.setFollowRedirectsLimit(1);
        } else {
            this.setFollowRedirectsLimit(followRedirectsLimit);
        }

        setFonFix(mBehaviourConfig.fonFix);

        setPortalUrl(mBehaviourConfig.portalUrl);
        
        setAdvertisingId(AdIdManager.getInstance().getAdId());

        setDeviceId(DeviceInfo.getDeviceUniqueId(context));

        // A missing profile list is replaced by an empty one, so the superclass never receives
        // null here.
        setCreateProfiles(createProfiles == null ? new ArrayList<String>() : createProfiles);

        setIsPriority(priority);
        
        // Final value: true when the sponsored realm was chosen or the config enables it.
        setSendDevUserAgent(sponsoredDevUserAgent || mBehaviourConfig.devUserAgent);
        
        setKnownHosts(configWrapper.getAcceptedLoginUrls());

    }

    @Override
    public boolean isOwnSsid(String ssid) {

		boolean supportedSsid = false;

		if (null != ssid) {
			String normalizedSsid = WifiUtil.stripQuotes(ssid);

			if (!ConnectionNavigator.isBlank(this.mBehaviourConfig.regex)) {
					
				Pattern pattern = null;
				try {
					// Case-insensitive and matched with find, so a regex oi accepts the SSID
					// MyOiNet as a partial match. A syntax error is logged and the method falls
					// back to the list.
					pattern = Pattern.compile(this.mBehaviourConfig.regex, Pattern.CASE_INSENSITIVE);
				} catch (PatternSyntaxException syntax) {
					LogHelper.error(TAG, " Erro ao construiur o pattern com o regex:"+ this.mBehaviourConfig.regex);
				}
				
				
				if (pattern != null) {
					Matcher matcher = pattern.matcher(normalizedSsid);

					if (matcher.find()) {
						supportedSsid = true;
					}
				}
				
			}

			if (!supportedSsid) {

				if (null != this.mBehaviourConfig.ssids
						&& !this.mBehaviourConfig.ssids.isEmpty()) {
					// Membership compares the quote-stripped name in its original case, so Partner
					// does not match an entry PARTNER.
					if (this.mBehaviourConfig.ssids.contains(normalizedSsid)) {
						supportedSsid = true;
					}
				}
			}
		}

		return supportedSsid;

    }

    @Override
    public boolean isEapSimSsid(String ssid) {
        if (this.mBehaviourConfig.isEAP && ssid != null) {
            // Here the name is upper-cased before the lookup, so "oinet" matches only an entry
            // stored as OINET.
            String normalizedSsid = WifiUtil.stripQuotes(ssid).toUpperCase();
            return this.mBehaviourConfig.ssids.contains(normalizedSsid);
        }   
        return false;
    }
}
