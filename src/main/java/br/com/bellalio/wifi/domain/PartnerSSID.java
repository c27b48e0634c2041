/*
 * Plain holder for a list of SSID type entries, with a getter and a setter over the public field.
 */
package br.com.bellalio.wifi.domain;

import java.util.List;

public class PartnerSSID {

    public List<SsidTypesEntity> ssidTypes;

    public List<SsidTypesEntity> getSsidTypes() {
        return ssidTypes;
    }

    public void setSsidTypes(List<SsidTypesEntity> ssidTypes) {
        this.ssidTypes = ssidTypes;
    }

}
