package app.presenter;

public abstract class PresenterBase<M extends ModelBase, V extends ViewBase> {
    public M model;
    public V view;

    public PresenterBase(M model, V view) {
        this.model = model;
        this.view = view;
    }

    /**
     * Runs the hooks in a fixed order: onPostBind, then content, then actions, then onPreBind.
     */
    public void bindAll() {
        onPostBind(model, view);
        bindContent(model, view);
        bindActions(model, view);
        onPreBind(model, view);
    }

    public void onPreBind(M m, V v) {}

    public void onPostBind(M m, V v) {}

    public abstract void bindContent(M m, V v);

    public abstract void bindActions(M m, V v);
}
