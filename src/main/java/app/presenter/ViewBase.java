/*
 * Base view that inflates getLayoutId() without a parent, then calls bindViews and initViews from
 * its constructor. Those overrides run before subclass field initializers, so they cannot rely on
 * them.
 */
package app.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.listeners.BaseComponent;

public abstract class ViewBase extends BaseComponent {

    public Context context;

    public View rootView;

    public ViewBase(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        bindViews(rootView);
        initViews();
    }

    public abstract int getLayoutId();

    public final View getRootView() {
        return rootView;
    }

    public abstract void bindViews(View rootView);

    public abstract void initViews();
}
