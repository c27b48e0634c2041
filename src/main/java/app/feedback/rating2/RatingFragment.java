/*
 * Hosts a thumbs-up/thumbs-down rating screen. getContentView builds the ThumbsRatingModel,
 * RatingView and RatingPresenter from the hosting activity and shared preferences. onCreateView
 * then calls refresh, so the presenter binds right after the objects exist. Every call to
 * getContentView replaces all three objects with new ones.
 */
package app.feedback.rating2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import app.analytics.ConfigHelper;
import app.drawer.RefreshableScreen;
import app.feedback.rating.RatingHost;
import app.feedback.screens.FeedbackBaseFragment;

public class RatingFragment extends FeedbackBaseFragment implements RefreshableScreen {

    public ThumbsRatingModel model;
    public RatingView view;
    public RatingPresenter presenter;

    public static RatingFragment newInstance() {
        return new RatingFragment();
    }

    @Override
    public View getContentView() {

        SharedPreferencesWrapper pref = new SharedPreferencesWrapper(this.getActivity().getApplicationContext());

        // When the activity does not implement RatingHost, the cast fails and the model is built
        // with a null host.
        RatingHost host = null;
        try {
            host = (RatingHost) getActivity();
        } catch (ClassCastException ex) {
            // leaves host null
        }

        this.model = new ThumbsRatingModel(host, pref);
        this.view = new RatingView(getActivity(), this);

        this.presenter = new RatingPresenter(this.model, this.view, ConfigHelper.getInstance(getActivity()));

        return this.view.getRootView();
    }

    @Override
    public void refresh() {
        // Relies on getContentView having already assigned the presenter; onCreateView keeps that
        // order.
        this.presenter.bindAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = getContentView();
        refresh();
        return root;
    }
}
