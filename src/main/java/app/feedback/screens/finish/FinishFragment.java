/*
 * Builds the finish screen's model, view and presenter each time the fragment creates its view,
 * then binds them. The activity is cast to RatingHost for the model, and if it does not implement
 * that interface the host stays null. The analytics tracker comes from ConfigHelper for the
 * activity.
 */
package app.feedback.screens.finish;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.bellalio.wifi.feedback.fragment.finish.RatingFinishModel;
import br.com.bellalio.wifi.feedback.fragment.finish.RatingFinishView;

import app.analytics.ConfigHelper;
import app.core.ConfigWrapper;
import app.drawer.RefreshableScreen;
import app.feedback.rating.RatingHost;
import app.feedback.screens.FeedbackBaseFragment;

public class FinishFragment extends FeedbackBaseFragment implements RefreshableScreen {

    // MVC
    public RatingFinishModel model;
    public RatingFinishView view;
    public FinishPresenter presenter;

    public Activity activity;

    public static FinishFragment newInstance() {
        return new FinishFragment();
    }

    @Override
    public View getContentView() {
        RatingHost host = null;
        try {
            host = (RatingHost) activity;
        } catch (ClassCastException ignored) { }

        ConfigWrapper config = ConfigWrapper.getInstance();
        model = new RatingFinishModel(host, config);
        view = new RatingFinishView(activity, this);
        presenter = new FinishPresenter(model, view, ConfigHelper.getInstance(getActivity()));

        return view.getRootView();
    }

    @Override
    public void refresh() {
        presenter.bindAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must be set before getContentView, which reads it for the host cast and for
        // building the view.
        activity = getActivity();

        View rootView = getContentView();

        // Binding happens once per created view, right after the new presenter exists.
        refresh();

        return rootView;
    }
}
