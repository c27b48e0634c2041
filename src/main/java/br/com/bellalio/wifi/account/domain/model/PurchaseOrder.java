/*
 * Purchase order with a single item, the buyer's login, the order time and the network identity it
 * was placed from. The constructor leaves id, payment and responseDate unset.
 */
package br.com.bellalio.wifi.account.domain.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PurchaseOrder implements Serializable {

    public PurchaseOrder(PurchaseOrderItem item, String user, Long date, PurchaseOrderIdentify orderIdentify) {
        // Capacity 1, since the constructor adds exactly one item.
        this.items = new ArrayList<>(1);
        this.items.add(item);

        this.login = user;
        this.orderDate = date;
        this.orderIdentify = orderIdentify;
    }

    public Long id;

    /**
     * Serialized under the JSON name itens.
     */
    @SerializedName("itens")
    public List<PurchaseOrderItem> items;

    public String login;

    public Long orderDate;

    public PurchaseOrderIdentify orderIdentify;

    public PurchaseOrderPayment payment;

    public Long responseDate;

    public String service = "CM_OI";

    public String SERVICE_DEFAULT = "CM_OI";
}
