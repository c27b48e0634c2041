/*
 * Callback the host implements to move past the first payment step.
 */
package pass.purchase.payment;

public interface PaymentFirstStepListener {

    void onFirstStepConfirmed();
}
