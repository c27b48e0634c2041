/*
 * Builds and binds the opinion screen's model, view and presenter when the fragment creates its
 * view. The model gets the activity as a RatingHost, and if the cast fails the host is null. The
 * field named presenter holds the OpinionModel, and controller holds the OpinionPresenter.
 */
package app.feedback.screens.opinion;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.bellalio.wifi.feedback.fragment.opinion.RatingOpinionView;

import app.drawer.RefreshableScreen;
import app.feedback.rating.RatingHost;
import app.feedback.screens.FeedbackBaseFragment;

public class OpinionFragment extends FeedbackBaseFragment implements RefreshableScreen {

    // MVC
    public OpinionModel presenter;
    public RatingOpinionView view;
    public OpinionPresenter controller;

    public Activity activity;

    public static OpinionFragment newInstance() {
        return new OpinionFragment();
    }

    @Override
    public View getContentView() {
        RatingHost host = null;
        try {
            host = (RatingHost) activity;
        } catch (ClassCastException ignored) { }

        presenter = new OpinionModel(host);
        view = new RatingOpinionView(activity, this);
        controller = new OpinionPresenter(presenter, view);

        return view.getRootView();
    }

    @Override
    public void refresh() {
        controller.bindAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must be set before getContentView, which passes it to the host cast and to the
        // view.
        activity = getActivity();

        View rootView = getContentView();

        refresh();

        return rootView;
    }
}
