/*
 * Submits the purchase through PurchaseRepository and maps the returned order to success or error
 * on the attached PaymentView. attachView must come first. detachView disposes the pending request
 * and nulls the view and the container, so pay may not be called after it.
 */
package pass.purchase.payment;

import android.content.Context;

import br.com.bellalio.wifi.account.domain.model.CreditCard;
import br.com.bellalio.wifi.account.domain.model.PassType;
import br.com.bellalio.wifi.account.domain.model.PurchaseOrderPayment;

import account.purchase.PurchaseRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;

public class PaymentPresenterImpl implements PaymentPresenter {

    public PaymentView view;
    public PurchaseRepository interactor;
    public CompositeDisposable disposables;

    public PaymentPresenterImpl() {
        this.interactor = new PurchaseRepository();
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void detachView(PaymentView view) {
        this.view = null;
        disposables.dispose();
        disposables = null;
    }

    @Override
    public void attachView(final PaymentView view) {
        this.view = view;
    }

    /**
     * Loading is hidden first on both paths. Success needs a payment status that is not null and
     * reports confirmation. An order whose status is null or unconfirmed is logged and shown as a
     * payment error, the same as a thrown error.
     */
    @Override
    public void pay(final Context context, final PassType passType, final CreditCard creditCard) {
        view.showLoading();

        disposables.add(interactor.purchasePass(context, passType, creditCard)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(purchaseOrder -> {
                    view.hideLoading();
                    final PurchaseOrderPayment.Status status = purchaseOrder.payment.paymentStatus;

                    if (status != null && status.isPaymentConfirmed()) {
                        view.onPaymentSuccess(purchaseOrder);
                    } else {
                        timber.log.Timber.e("Payment not confirmed");
                        view.showPaymentError();
                    }
                }, throwable -> {
                    timber.log.Timber.e(throwable);
                    view.hideLoading();
                    view.showPaymentError();
                }));
    }

}
