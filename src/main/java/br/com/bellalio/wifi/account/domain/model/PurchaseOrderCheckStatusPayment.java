/*
 * Asks for a payment's status by order id and payment id; byInternalId starts as true.
 */
package br.com.bellalio.wifi.account.domain.model;

import java.io.Serializable;

public class PurchaseOrderCheckStatusPayment implements Serializable {
    /**
     * Parameters come as paymentId first, then the order id, the reverse of the field order below.
     */
    public PurchaseOrderCheckStatusPayment(String paymentId, Long idOrderId) {
        this.paymentId = paymentId;
        this.purchaseOrderId = idOrderId;
    }

    //identificador do pedido
    public Long purchaseOrderId;
    //identificador interno do processo de pagamento
    public String paymentId;
    public boolean byInternalId = true;
}
