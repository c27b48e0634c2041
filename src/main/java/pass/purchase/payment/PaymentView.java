/*
 * Callbacks PaymentPresenterImpl drives during a payment: progress, failure, and the confirmed
 * order.
 */
package pass.purchase.payment;

import br.com.bellalio.wifi.account.domain.model.PurchaseOrder;

public interface PaymentView {

    void showLoading();

    void hideLoading();

    void showPaymentError();

    void onPaymentSuccess(PurchaseOrder order);
}
