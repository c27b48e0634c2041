/*
 * Past purchase order as read back: dates, status, network identity, items and payment.
 */
package br.com.bellalio.wifi.account.domain.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PurchaseOrderHistory implements Serializable {

    public Long id;
    public Long orderDate;
    public Long responseDate;
    public OrderStatus orderStatus;

    public enum OrderStatus {
        APPROVED,
        WAITING,
        REFUSED,
        ERROR
    }

    public PurchaseOrderIdentify orderIdentify;

    /**
     * Uses the same itens JSON name as PurchaseOrder.items.
     */
    @SerializedName("itens")
    public List<PurchaseOrderItem> items;

    public PurchaseOrderPayment payment;
}
