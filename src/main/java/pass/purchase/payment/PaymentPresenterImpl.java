package pass.purchase.payment;

import android.content.Context;

import br.com.bellalio.wifi.account.domain.model.CreditCard;
import br.com.bellalio.wifi.account.domain.model.PassType;
import br.com.bellalio.wifi.account.domain.model.PurchaseOrderPayment;

import account.purchase.PurchaseRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;

import o.b.y.a;

public class PaymentPresenterImpl implements PaymentPresenter {

    public PaymentView view;
    public PurchaseRepository interactor;
    public a disposables;

    public PaymentPresenterImpl() {
        this.interactor = new PurchaseRepository();
        this.disposables = new a();
    }

    @Override
    public void detachView(PaymentView view) {
        this.view = null;
        disposables.d();
        disposables = null;
    }

    @Override
    public void attachView(final PaymentView view) {
        this.view = view;
    }

    @Override
    public void pay(final Context context, final PassType passType, final CreditCard creditCard) {
        // Loading is always shown before the request. Both outcomes call hideLoading.
        view.showLoading();

        disposables.b(interactor.purchase(context, passType, creditCard)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(purchaseOrder -> {
                    view.hideLoading();
                    // The order must carry a payment object. Only its status decides success.
                    final PurchaseOrderPayment.Status status = purchaseOrder.payment.paymentStatus;

                    // A null status, or a status not confirmed, counts as a failed payment even
                    // though the request itself returned.
                    if (status != null && status.isPaymentConfirmed()) {
                        view.onPaymentSuccess(purchaseOrder);
                    } else {
                        w.a.a.b("Payment not confirmed");
                        view.showPaymentError();
                    }
                }, throwable -> {
                    w.a.a.c(throwable);
                    view.hideLoading();
                    view.showPaymentError();
                }));
    }

}
