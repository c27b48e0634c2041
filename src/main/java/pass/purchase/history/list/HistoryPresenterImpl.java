/*
 * Loads purchase history from PurchaseRepository and moves an attached HistoryView through its
 * loading, content, empty and error states. attachView must come before any load, because every
 * callback dereferences view. release disposes all pending subscriptions and sets both view and
 * the container to null, so no other method may be called after it.
 */
package pass.purchase.history.list;

import android.content.Context;

import account.purchase.PurchaseRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;

public class HistoryPresenterImpl implements HistoryPresenter {

    public CompositeDisposable disposables = new CompositeDisposable();
    public PurchaseRepository interactor = new PurchaseRepository();
    public HistoryView view;

    public HistoryPresenterImpl() {
    }

    @Override
    public void release() {
        view = null;
        disposables.dispose();
        disposables = null;
    }

    @Override
    public void attachView(final HistoryView view) {
        this.view = view;
    }

    @Override
    public void loadHistory(final Context context) {
        fetchHistory(context, false);
    }

    @Override
    public void reloadHistory(final Context context) {
        fetchHistory(context, true);
    }

    /**
     * Both load and reload come through here. Only a reload shows the spinner first, but both hide
     * it when the request ends. Results are observed on the main thread. A null or empty list
     * shows the empty state instead of content.
     */
    public final void fetchHistory(final Context context, boolean shouldShowLoading) {
        if (shouldShowLoading) {
            view.showLoading();
        }
        // Adding the subscription to the container lets release dispose it together with any other
        // outstanding requests.
        disposables.add(interactor.fetchPurchaseHistory(context)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(purchaseOrders -> {
                    view.hideLoading();
                    if (purchaseOrders != null && !purchaseOrders.isEmpty()) {
                        view.showContent();
                        view.showHistory(purchaseOrders);
                    } else {
                        view.hideContent();
                        view.showEmpty();
                    }
                }, throwable -> {
                    view.hideLoading();
                    view.hideContent();
                    view.showError();
                }));
    }
}
