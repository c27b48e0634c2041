package br.com.bellalio.wifi.account.domain.model;

import java.io.Serializable;

/**
 * The order and its payment as the payment back end answers them.
 */
public class PurchaseOrderPaymentResponse implements Serializable {

    public PurchaseOrder purchaseOrder;
    public PurchaseOrderPayment payment;
}
