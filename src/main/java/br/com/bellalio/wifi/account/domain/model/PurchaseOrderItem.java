package br.com.bellalio.wifi.account.domain.model;

import java.io.Serializable;

/**
 * One pass in an order; the price is in cents.
 */
public class PurchaseOrderItem implements Serializable {

    public Long id;
    public String description;
    public Double price;

    public PurchaseOrderItem(Long id, String description, Double price) {
        this.id = id;
        this.description = description;
        this.price = price;
    }
}
