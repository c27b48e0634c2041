/*
 * Describes one ad placement: its partner, channel and key/value properties, plus a segmentation
 * key and a reexhibition interval that are set after construction.
 */
package br.com.bellalio.wifi.account.domain.model;

import br.com.bellalio.wifi.advertising.model.Property;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdsSetup {
    public String partner;
    public String channel;
    public List<Property> propertyList;
    public Map<String, String> propertiesMap;
    public String segmentationKey;
    public int reexhibitionIntervalInMinutes;

    public AdsSetup(String partner, String channel, List<Property> propertyList) {
        this.partner = partner;
        this.channel = channel;
        this.propertyList = propertyList;
    }

    public String getChannel() {
        return channel;
    }

    public String getPartner() {
        return partner;
    }

    /**
     * Built from propertyList on the first call and then cached, so later changes to the list are
     * not seen. A duplicate key keeps the last value; for example [(A,1),(A,2)] gives {A=2}.
     */
    public Map<String, String> getProperties() {
        if (propertiesMap == null) {
            propertiesMap = new HashMap<>();
            if (propertyList != null) {
                for (Property p : propertyList)
                    propertiesMap.put(p.key, p.value);
            }
        }

        return propertiesMap;
    }

    public int getReexhibitionIntervalInMinutes() {
        // Only the VIDEO and INTERSTITIAL channels report the interval; any other channel gives 0.
        // channel must be non-null here.
        if(channel.equals("VIDEO") || (channel.equals("INTERSTITIAL"))) {
            return reexhibitionIntervalInMinutes;
        }

        return 0;
    }

    public String getSegmentationKey() {
        return segmentationKey;
    }

    public void setSegmentationKey(String key) {
        this.segmentationKey = key;
    }
}
