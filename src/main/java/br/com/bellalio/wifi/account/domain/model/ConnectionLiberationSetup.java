/*
 * Connection-liberation ad setup with nothing added to ConnectionSetup. The one-argument
 * constructor keeps the default 5-second restart and 60-second reimpression intervals.
 */
package br.com.bellalio.wifi.account.domain.model;

import java.io.Serializable;
import java.util.List;

public class ConnectionLiberationSetup extends ConnectionSetup implements Serializable {

    public ConnectionLiberationSetup(List<AdsSetup> setupList, int restartIntervalInSecs, int reimpressionIntervalInSecs) {
        super(setupList, restartIntervalInSecs, reimpressionIntervalInSecs);
    }

    public ConnectionLiberationSetup(List<AdsSetup> setupList) {
        super(setupList);
    }
}
