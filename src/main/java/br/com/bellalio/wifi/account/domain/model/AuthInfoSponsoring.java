/*
 * Sponsoring configuration: the rule cache time in minutes, an etag, and the ad setups for the
 * banner, connection liberation and connection renewal. getDefault gives a one-minute cache with
 * only the default banner setup and null liberation and renewal setups.
 */
package br.com.bellalio.wifi.account.domain.model;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class AuthInfoSponsoring implements Serializable {

    public static AuthInfoSponsoring getDefault() {
        return new AuthInfoSponsoring(
                1,
                null,
                null,
                BannerAppSetup.getDefault());
    }


    public long rulesCacheInMinutes;
    /**
     * Starts as an empty string, not null, when the object is built through the constructor.
     */
    public String etag = "";
    public BannerAppSetup bannerAppSetup;
    public ConnectionLiberationSetup connLiberationSetup;
    public ConnectionRenewalSetup connRenewalSetup;

    public AuthInfoSponsoring(long rulesCacheInMinutes, ConnectionLiberationSetup connLiberationSetup, ConnectionRenewalSetup connRenewalSetup, BannerAppSetup bannerAppSetup) {
        this.rulesCacheInMinutes = rulesCacheInMinutes;
        this.connLiberationSetup = connLiberationSetup;
        this.connRenewalSetup = connRenewalSetup;
        this.bannerAppSetup = bannerAppSetup;
    }

    public BannerAppSetup getBannerAppSetup() {
        return bannerAppSetup;
    }

    public String getEtag() {
        return this.etag;
    }

    public ConnectionLiberationSetup getLiberationSetup() {
        return connLiberationSetup;
    }

    public ConnectionRenewalSetup getRenewalSetup() {
        return connRenewalSetup;
    }

    /**
     * For example, a rulesCacheInMinutes of 1 gives 60000.
     */
    public long getRulesCacheMillis() {
        return TimeUnit.MINUTES.toMillis(rulesCacheInMinutes);
    }

    /**
     * TimeUnit.convert truncates, so 90 minutes to HOURS gives 1 and 1 minute to HOURS gives 0.
     */
    public long getRulesCacheTime(TimeUnit timeUnit) {
        return timeUnit.convert(rulesCacheInMinutes, TimeUnit.MINUTES);
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }
}
