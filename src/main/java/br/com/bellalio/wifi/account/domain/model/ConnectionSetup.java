/*
 * Base ad-delivery settings shared by the banner, liberation and renewal setups: a list of ad
 * setups, a restart interval, a reimpression interval and a delivery mode that defaults to
 * RESTART.
 */
package br.com.bellalio.wifi.account.domain.model;

import java.util.Collections;
import java.util.List;

public class ConnectionSetup {

    public static final String DELIVERY_MODE_DISABLED = "DISABLED";
    public static final String DELIVERY_MODE_RESTART = "RESTART";
    public static final String DELIVERY_MODE_ROTATE = "ROTATE";

    /**
     * Field initializers run before constructor bodies, so the one-argument constructor keeps 5
     * and 60. setupList is replaced by whatever the caller passes, null included.
     */
    public List<AdsSetup> setupList = Collections.emptyList();
    public int restartIntervalInSecs = 5;
    public int reimpressionIntervalInSecs = 60;
    public String deliveryMode = DELIVERY_MODE_RESTART;

    public ConnectionSetup(List<AdsSetup> setupList, int restartIntervalInSecs, int reimpressionIntervalInSecs) {
        this.setupList = setupList;
        this.restartIntervalInSecs = restartIntervalInSecs;
        this.reimpressionIntervalInSecs = reimpressionIntervalInSecs;
    }

    /**
     * Returns screenRotation unchanged in every case: a null mode, each of the three known modes,
     * and any other value.
     */
    public int getBannerRotationMode(int screenRotation) {

        if (deliveryMode == null) return screenRotation;

        switch (deliveryMode) {
            case DELIVERY_MODE_ROTATE:
                break;

            case DELIVERY_MODE_RESTART:
                break;

            case DELIVERY_MODE_DISABLED:
                break;

            default: return screenRotation;
        }

        return screenRotation;
    }

    public String getDeliveryMode() {
        return deliveryMode;
    }

    public int getReimpressionTimeInSecs() {
        return reimpressionIntervalInSecs;
    }

    public int getRestartIntervalInSecs() {
        return restartIntervalInSecs;
    }

    public List<AdsSetup> getSetupList() {
        return setupList;
    }

    public ConnectionSetup(List<AdsSetup> setupList) {
        this.setupList = setupList;
    }
}
