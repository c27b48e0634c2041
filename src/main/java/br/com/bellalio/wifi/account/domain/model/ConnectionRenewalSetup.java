/*
 * Connection-renewal ad setup: a ConnectionSetup plus a channel name. The two-argument constructor
 * keeps the inherited 5 and 60 second defaults, while the four-argument one sets both.
 */
package br.com.bellalio.wifi.account.domain.model;

import java.io.Serializable;
import java.util.List;

public class ConnectionRenewalSetup extends ConnectionSetup implements Serializable {

    public String channel;

    public ConnectionRenewalSetup(List<AdsSetup> setupList, String channel, int restartIntervalInSecs, int reimpressionIntervalInSecs) {
        super(setupList, restartIntervalInSecs, reimpressionIntervalInSecs);
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public ConnectionRenewalSetup(List<AdsSetup> setupList, String channel) {
        super(setupList);
        this.channel = channel;
    }
}
