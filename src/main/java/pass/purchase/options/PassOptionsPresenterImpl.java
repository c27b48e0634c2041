/*
 * Streams pass types from PurchaseRepository to an attached PassOptionsView. attachView must come
 * before loadPassTypes. release disposes pending work and nulls both view and the container, after
 * which no method may be called.
 */
package pass.purchase.options;

import android.content.Context;

import account.purchase.PurchaseRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;

public class PassOptionsPresenterImpl implements PassOptionsPresenter {

    public CompositeDisposable disposables = new CompositeDisposable();
    public PurchaseRepository interactor = new PurchaseRepository();
    public PassOptionsView view;

    public PassOptionsPresenterImpl() {
    }

    @Override
    public void release() {
        view = null;
        disposables.dispose();
        disposables = null;
    }

    @Override
    public void attachView(final PassOptionsView view) {
        this.view = view;
    }

    /**
     * Each PassType the repository emits shows content again and appends one option, so options
     * appear one by one as they arrive on the main thread. On error the view is set to content and
     * then to error. With the fragment's panel methods, this leaves only the error panel visible.
     */
    @Override
    public void loadPassTypes(final Context context, boolean isSpecialOffer) {
        view.showLoading();

        disposables.add(interactor.fetchPassTypes(context, isSpecialOffer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(passType -> {
                    view.showContent();
                    view.addPassOption(passType);
                }, throwable -> {
                    view.showContent();
                    view.showError();
                }));
    }
}
