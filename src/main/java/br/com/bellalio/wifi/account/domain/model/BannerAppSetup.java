/*
 * Banner ad configuration: a renewal setup that carries a channel. getDefault builds one HANDS
 * partner setup on the BANNER channel with a top format, fixed screen ids and a 30-second refresh.
 * It also sets a 30-second restart interval and a 90-second reimpression interval, and keeps the
 * inherited RESTART delivery mode.
 */
package br.com.bellalio.wifi.account.domain.model;

import br.com.bellalio.wifi.advertising.model.Property;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BannerAppSetup extends ConnectionRenewalSetup implements Serializable {

    public static BannerAppSetup getDefault() {

        List<AdsSetup> setupList = new ArrayList<>();

        List<Property> propertyList = new ArrayList<>();
        // Each pair becomes an entry of AdsSetup.getProperties; for example, FORMAT maps to TOP.
        propertyList.add(new Property("FORMAT", "TOP"));
        propertyList.add(new Property("SCREEN_ID", "HOME"));
        propertyList.add(new Property("SCREEN_ID_HOME", "HOME"));
        propertyList.add(new Property("SCREEN_ID_HOTSPOT_MAP", "ACCESS_POINTS"));
        propertyList.add(new Property("SCREEN_ID_FAQ", "FAQ"));
        propertyList.add(new Property("SCREEN_ID_AVAILABLE_NETWORKS", "CONNECTION_STATUS"));
        propertyList.add(new Property("SCREEN_ID_ABOUT", "ABOUT"));
        propertyList.add(new Property("REFRESH_SECS", "30"));
        setupList.add(new AdsSetup("HANDS", "BANNER", propertyList));

        return new BannerAppSetup(setupList, "BANNER", 30, 90);
    }

    public BannerAppSetup(List<AdsSetup> setupList, String channel, int restartIntervalInSecs, int reimpressionIntervalInSecs) {
        super(setupList, channel, restartIntervalInSecs, reimpressionIntervalInSecs);
    }
}
