/*
 * Generic presenter that holds a model and a view and wires them in one pass. init calls bindAll,
 * which runs onPostBind, bindContent, bindActions and onPreBind in that order. bindContent covers
 * the service, model and view listeners, and bindActions calls bindView; every hook is an empty
 * override point.
 */
package app.presenter;

public abstract class PresenterBase<M extends ModelBase, V extends ViewBase> {
    public M model;
    public V view;

    public PresenterBase(M model, V view) {
        this.model = model;
        this.view = view;
    }

    public void bindAll() {
        onPostBind(model, view);
        bindContent(model, view);
        bindActions(model, view);
        onPreBind(model, view);
    }

    public void onPreBind(M m, V v) {}

    public void onPostBind(M m, V v) {}

    /**
     * Presenters of the second generation (init, bindView and the bind*Listeners hooks) bind their
     * listeners here and their view in bindActions.
     */
    public void bindContent(M m, V v) {
        bindServiceListeners(m, v);
        bindModelListeners(m, v);
        bindViewListeners(m, v);
    }

    public void bindActions(M m, V v) {
        bindView(m, v);
    }

    public void init() {
        bindAll();
    }

    public void bindView(M m, V v) {}

    public void bindServiceListeners(M m, V v) {}

    public void bindModelListeners(M m, V v) {}

    public void bindViewListeners(M m, V v) {}
}
