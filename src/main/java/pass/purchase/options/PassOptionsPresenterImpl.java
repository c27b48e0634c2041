package pass.purchase.options;

import android.content.Context;

import account.purchase.PurchaseRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;

import o.b.y.a;

public class PassOptionsPresenterImpl implements PassOptionsPresenter {

    public a disposables = new a();
    public PurchaseRepository interactor = new PurchaseRepository();
    public PassOptionsView view;

    public PassOptionsPresenterImpl() {
    }

    @Override
    public void release() {
        // Call this once and last. disposables is nulled, so a later load would throw.
        view = null;
        disposables.d();
        disposables = null;
    }

    @Override
    public void attachView(final PassOptionsView view) {
        this.view = view;
    }

    @Override
    public void loadPassTypes(final Context context, boolean isSpecialOffer) {
        view.showLoading();

        disposables.b(interactor.loadPassTypes(context, isSpecialOffer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(passType -> {
                    view.showContent();
                    view.addPassOption(passType);
                }, throwable -> {
                    // showContent also hides the loading view. showError then replaces content
                    // with the error view.
                    view.showContent();
                    view.showError();
                }));
    }
}
