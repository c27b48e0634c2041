/*
 * Network identity of an order: IP, access point MAC and SSID, plus an id and dates.
 */
package br.com.bellalio.wifi.account.domain.model;

import java.io.Serializable;

public class PurchaseOrderIdentify implements Serializable {

    public PurchaseOrderIdentify() {
    }

    /**
     * The mac argument goes into macAp, while id and the three date fields stay null.
     */
    public PurchaseOrderIdentify(String ip, String mac, String ssid) {
        this.ip = ip;
        this.macAp = mac;
        this.ssid = ssid;
    }

    public String ip;
    public String macAp;
    public String ssid;
    public Long id;
    public Long orderDate;
    public Long recurrencyCancelDate;
}
