package br.com.bellalio.wifi.account.domain.model;

import java.io.Serializable;

/**
 * Card payment of an order. The app sends the card data; the payment back end fills in its
 * gateway id, the card hash, the transaction id and the status.
 */
public class PurchaseOrderPayment implements Serializable {

    public enum Status {
        PENDING,
        AUTHORIZED,
        CONFIRMED,
        REFUSED,
        CANCELED,
        ERROR;

        public boolean isPaymentConfirmed() {
            return this == AUTHORIZED || this == CONFIRMED;
        }

        public boolean isPaymentNotConfirmedYet() {
            return this == PENDING;
        }
    }

    public Long purchaseOrderId;
    public String card;
    public String cardHash;
    public String holderName;
    public String expirationDate;
    public String securityCode;
    public String paymentGatewayId;
    public String transactionId;
    public Status paymentStatus;

    public PurchaseOrderPayment(Long purchaseOrderId, String card, String cardHash, String holderName,
                                String expirationDate, String securityCode) {
        this.purchaseOrderId = purchaseOrderId;
        this.card = card;
        this.cardHash = cardHash;
        this.holderName = holderName;
        this.expirationDate = expirationDate;
        this.securityCode = securityCode;
    }
}
